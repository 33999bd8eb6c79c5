/*
 * Base for one-shot coroutine tasks. Each execute call cancels the previous run and launches a new
 * one on the main dispatcher. That run calls the subclass's suspend execute on IO and delivers the
 * result or error back on main. Cancellation is only logged, and unsubscribe cancels the current
 * run.
 */
package com.elberex.core.utils

import android.util.Log
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*

abstract class UseCase<O, T> : CoroutineScope {
    
    // Each access creates a fresh Job, so launches are not tied to one another; only parentJob
    // tracks the run to cancel.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    
    protected var parentJob: Job = Job()
    
    fun execute(onComplete: (T) -> Unit, onError: (Throwable) -> Unit) {
        // A null result is not forwarded to onComplete.
        execute(null, { r, t ->
            r?.let(onComplete)
            t?.let(onError)
        })
    }
    
    fun execute(args: O? = null,
                onComplete: (result: T?, error: Throwable?) -> Unit = { _, _ -> }) {
        
        parentJob.cancel()
        parentJob = launch(coroutineContext) {
            try {
                val result = withContext(backgroundContext) { execute(args) }
                onComplete(result, null)
            } catch (ex: CancellationException) {
                Log.d("UseCase", "canceled by user")
            } catch (ex: Exception) {
                onComplete(null, ex)
            }
        }
    }

    protected abstract suspend fun execute(args: O?): T
    
    private var backgroundContext: CoroutineContext = Dispatchers.IO
    
    protected suspend fun <X> background(context: CoroutineContext = backgroundContext,
                                         block: suspend () -> X)
            : Deferred<X> = coroutineScope { async(context) { block() } }
    
    fun unsubscribe() {
        parentJob.cancel()
    }
}
