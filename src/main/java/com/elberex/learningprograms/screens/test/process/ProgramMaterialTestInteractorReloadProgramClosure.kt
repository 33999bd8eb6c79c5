/*
 * Wraps an EmitListener as a no-argument suspend function that signals the listener when a program
 * reload starts.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener

internal class ProgramMaterialTestInteractorReloadProgramClosure(
    private val listener: EmitListener<Unit>
) : suspend () -> Unit {

    override suspend fun invoke() {
        listener.onStart()
    }
}
