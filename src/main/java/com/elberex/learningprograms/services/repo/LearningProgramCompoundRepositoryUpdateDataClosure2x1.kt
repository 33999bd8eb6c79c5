package com.elberex.learningprograms.services.repo

/**
 * Passes an error to the listener of the update.
 */
internal class LearningProgramCompoundRepositoryUpdateDataClosure2x1(
    private val closure: LearningProgramCompoundRepositoryUpdateDataClosure2
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        // The listener is read from the enclosing closure; without one the error goes nowhere.
        closure.listener?.onError(e)
    }
}
