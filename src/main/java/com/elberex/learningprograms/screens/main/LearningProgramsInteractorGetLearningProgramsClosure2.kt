/*
 * Suspending error callback that passes every Throwable it receives to the wrapped EmitListener's
 * onError, adding no handling of its own.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class LearningProgramsInteractorGetLearningProgramsClosure2(private val listener: EmitListener<ComponentData>) :
    suspend (Throwable) -> Unit {
    override suspend fun invoke(err: Throwable) {
        listener.onError(err)
    }
}
