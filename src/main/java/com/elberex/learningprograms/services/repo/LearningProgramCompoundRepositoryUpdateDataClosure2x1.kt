package com.elberex.learningprograms.services.repo

/**
 * Passes an error to the listener of the update.
 */
internal class LearningProgramCompoundRepositoryUpdateDataClosure2x1(
    private val closure: LearningProgramCompoundRepositoryUpdateDataClosure2
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        // The listener is read from the enclosing closure, so that closure must carry a non-null
        // listener.
        closure.listener.onError(e)
    }
}
