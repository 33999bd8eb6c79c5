/*
 * Collects optional suspend callbacks through chained setters and turns them into an EmitListener.
 * The built listener reads these fields only when an event fires, so a callback set after build()
 * still takes effect. An unset callback makes that event a no-op.
 */
package com.elberex.core.services.repository

open class EmitBuilder<T> {
    var start: (suspend () -> Unit)? = null
    var success: (suspend (T, Source) -> Unit)? = null
    var error: (suspend (Throwable) -> Unit)? = null
    var completed: (suspend () -> Unit)? = null

    open fun onStart(start: suspend () -> Unit): EmitBuilder<T> {
        this.start = start
        return this
    }

    open fun onSuccess(success: suspend (T,Source) -> Unit): EmitBuilder<T> {
        this.success = success
        return this
    }

    open fun onError(error: suspend (Throwable) -> Unit): EmitBuilder<T> {
        this.error = error
        return this
    }

    open fun onCompleted(completed: suspend () -> Unit): EmitBuilder<T> {
        this.completed = completed
        return this
    }

    open fun build(): EmitListener<T> {
        return object : EmitListener<T> {
            override suspend fun onStart() {
                start?.invoke()
            }

            override suspend fun onSuccess(resultData: T,source:Source) {
                success?.invoke(resultData,source)
            }

            override suspend fun onError(error: Throwable) {
                // The label is needed because this override's parameter, also named error, shadows
                // the builder's field.
                this@EmitBuilder.error?.invoke(error)
            }

            override suspend fun onCompleted() {
                completed?.invoke()
            }
        }
    }
}
