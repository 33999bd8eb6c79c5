/*
 * Declares a suspending unit of work that is handed a CompletableTask when it runs.
 */
package com.elberex.core.services

interface RunnableTask {
    suspend fun onRun(complete: CompletableTask)
}
