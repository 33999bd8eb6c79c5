/*
 * success says whether the task's work succeeded. The call suspends, so it runs in a coroutine.
 */
package com.elberex.core.services

/**
 * Handed to a running task; the task calls onComplete when it is done, which lets the task
 * manager start the next one.
 */
interface CompletableTask {
    suspend fun onComplete(success: Boolean)
}
