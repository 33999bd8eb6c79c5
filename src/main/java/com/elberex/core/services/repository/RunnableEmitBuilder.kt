/*
 * Stores a suspend block via execute and, on invoke, runs it through a new RunnerEmitter with the
 * listener from build(), returning its Job; invoke throws if execute was never called.
 */
package com.elberex.core.services.repository

class RunnableEmitBuilder<T> : MainThreadEmitBuilder<T>() {

    private var executable: (suspend (EmitListener<T>) -> T)? = null

    fun execute(runnable: suspend EmitListener<T>.() -> T) = apply { executable = runnable }
    /**
     * Casts the parent's result so chains keep this type and can reach execute.
     */
    override fun onStart(start: suspend () -> Unit) = super.onStart(start) as RunnableEmitBuilder
    override fun onError(error: suspend (Throwable) -> Unit) = super.onError(error) as RunnableEmitBuilder
    override fun onCompleted(completed: suspend () -> Unit) = super.onCompleted(completed) as RunnableEmitBuilder
    override fun onSuccess(success: suspend (T, Source) -> Unit) = super.onSuccess(success) as RunnableEmitBuilder

    fun invoke() = executable?.let { executable ->
        RunnerEmitter<T>().run(build(), executable)
    } ?: throw IllegalStateException("add execute method to RunnableEmitBuilder")

}
