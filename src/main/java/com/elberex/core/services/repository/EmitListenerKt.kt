/*
 * Top-level helpers, exposed to Java as EmitListenerKt, that run work through RunnerEmitter or a
 * configured RunnableEmitBuilder.
 */
@file:JvmName("EmitListenerKt")

package com.elberex.core.services.repository

import kotlinx.coroutines.Job

fun <T : Any> runCoroutineWithEmitter(
    emitListener: EmitListener<T>,
    runnable: suspend (listener: EmitListener<T>) -> T
) {
    RunnerEmitter<T>().run(emitListener, runnable)
}

fun <T : Any> runCoroutine(block: RunnableEmitBuilder<T>.() -> Unit): Job {
    val builder = RunnableEmitBuilder<T>()
    // The block configures the builder before invoke() produces the returned Job.
    block(builder)
    return builder.invoke()
}
