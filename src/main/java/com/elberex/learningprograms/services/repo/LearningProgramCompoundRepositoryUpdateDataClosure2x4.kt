package com.elberex.learningprograms.services.repo

/**
 * Prints an error of the update.
 */
internal class LearningProgramCompoundRepositoryUpdateDataClosure2x4 : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        // The error goes no further, so nothing is told of it.
        e.printStackTrace()
    }
}
