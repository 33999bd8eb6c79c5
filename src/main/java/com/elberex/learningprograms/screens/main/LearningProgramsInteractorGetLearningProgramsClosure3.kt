/*
 * Suspending completion callback with no arguments that only tells the wrapped EmitListener the
 * emission has finished by calling onCompleted.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class LearningProgramsInteractorGetLearningProgramsClosure3(private val listener: EmitListener<ComponentData>) :
    suspend () -> Unit {
    override suspend fun invoke() {
        listener.onCompleted()
    }
}
