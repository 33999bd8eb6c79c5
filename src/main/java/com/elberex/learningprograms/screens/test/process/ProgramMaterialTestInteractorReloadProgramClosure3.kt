/*
 * Adapts an EmitListener into a suspend error callback that passes each failure it receives
 * straight to the listener's onError.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener

internal class ProgramMaterialTestInteractorReloadProgramClosure3(
    private val listener: EmitListener<Unit>
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        listener.onError(e)
    }
}
