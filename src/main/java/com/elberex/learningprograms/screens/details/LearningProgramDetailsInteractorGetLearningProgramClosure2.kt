/*
 * Suspend error handler that forwards any Throwable unchanged to the EmitListener's onError.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class LearningProgramDetailsInteractorGetLearningProgramClosure2(private val listener: EmitListener<ComponentData>) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        listener.onError(error)
    }
}
