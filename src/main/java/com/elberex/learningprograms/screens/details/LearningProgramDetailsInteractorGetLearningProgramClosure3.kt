/*
 * Suspend completion callback that takes no arguments and only calls onCompleted on its
 * EmitListener.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class LearningProgramDetailsInteractorGetLearningProgramClosure3(private val listener: EmitListener<ComponentData>) : suspend () -> Unit {

    override suspend fun invoke() {
        listener.onCompleted()
    }
}
