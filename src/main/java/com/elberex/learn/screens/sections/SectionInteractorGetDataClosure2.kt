/*
 * Suspend error handler that forwards any received Throwable to the wrapped listener's onError
 * callback.
 */
package com.elberex.learn.screens.sections

import com.elberex.core.services.repository.EmitListener

internal class SectionInteractorGetDataClosure2(private val listener: EmitListener<*>) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        listener.onError(e)
    }
}
