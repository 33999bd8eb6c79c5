package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.Source

/**
 * Passes the loaded data and its source to the listener of the update.
 */
internal class LearningProgramCompoundRepositoryUpdateDataClosure2x2(
    private val closure: LearningProgramCompoundRepositoryUpdateDataClosure2
) : suspend (LearningProgramsDatabase, Source) -> Unit {
    override suspend fun invoke(database: LearningProgramsDatabase, source: Source) {
        // The source is passed on unchanged, so the listener can tell where the data came from.
        closure.listener?.onSuccess(
            database, source
        )
    }
}
