package com.elberex.learningprograms.services.repo

/**
 * Notifies the listener of the update that it has completed.
 */
internal class LearningProgramCompoundRepositoryUpdateDataClosure2x3(
    private val closure: LearningProgramCompoundRepositoryUpdateDataClosure2
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Runs after success or error handling, so the listener sees completion last.
        closure.listener?.onCompleted()
    }
}
