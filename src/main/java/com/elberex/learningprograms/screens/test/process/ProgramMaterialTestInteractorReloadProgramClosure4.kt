/*
 * Adapts an EmitListener into a no-argument suspend callback that tells the listener the reload
 * has completed.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener

internal class ProgramMaterialTestInteractorReloadProgramClosure4(
    private val listener: EmitListener<Unit>
) : suspend () -> Unit {

    override suspend fun invoke() {
        listener.onCompleted()
    }
}
