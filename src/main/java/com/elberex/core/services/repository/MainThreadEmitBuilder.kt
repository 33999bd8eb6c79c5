/*
 * Turns the stored handlers into an EmitListener that runs each one in a new coroutine on
 * Dispatchers.Main. Each listener method only launches and returns without waiting for the
 * handler, and a null handler does nothing.
 */
package com.elberex.core.services.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class MainThreadEmitBuilder<T> : EmitBuilder<T>(), CoroutineScope {

    /**
     * Read anew on each launch, so every handler gets its own SupervisorJob and no shared job
     * cancels them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun build(): EmitListener<T> {
        return object : EmitListener<T> {
            override suspend fun onStart() {
                launch(this@MainThreadEmitBuilder.coroutineContext) { start?.invoke() }
            }

            override suspend fun onSuccess(result: T, source: Source) {
                launch(this@MainThreadEmitBuilder.coroutineContext) { success?.invoke(result, source) }
            }

            override suspend fun onError(e: Throwable) {
                launch(this@MainThreadEmitBuilder.coroutineContext) { error?.invoke(e) }
            }

            override suspend fun onCompleted() {
                launch(this@MainThreadEmitBuilder.coroutineContext) { completed?.invoke() }
            }
        }
    }
}
