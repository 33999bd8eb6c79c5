/*
 * Runs a suspend block in a coroutine on Dispatchers.IO, each run under a new SupervisorJob, and
 * reports through the listener: onStart, then onSuccess tagged NETWORK or onError, and onCompleted
 * last.
 */
package com.elberex.core.services.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RunnerEmitter<T> : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    fun run(emitListener: EmitListener<T>, runnable: (suspend EmitListener<T>.() -> T)): Job {
        return launch {
            emitListener.onStart()
            try {
                val result = runnable(emitListener)
                emitListener.onSuccess(result, Source.NETWORK)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                emitListener.onError(e)
            } finally {
                emitListener.onCompleted()
            }
        }
    }

}
