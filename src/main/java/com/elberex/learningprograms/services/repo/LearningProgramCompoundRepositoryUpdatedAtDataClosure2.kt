/*
 * A suspend function object that chains two loads: it first asks the timestamp repository for a
 * LearningProgramsDatabaseUpdatedAt, then hands each successful value, the listener and the
 * original args to updateData. No Source values are passed here, unlike the other loaders.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import kotlinx.coroutines.CoroutineScope

// Loads the update timestamp, then refreshes the program data for it.
internal class LearningProgramCompoundRepositoryUpdatedAtDataClosure2(
    private val compoundRepository: LearningProgramCompoundRepository,
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val args: Array<out Any>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // On failure only a stack trace is printed, so updateData runs only once a timestamp
        // arrives; args reaches it as the array itself, not spread.
        compoundRepository.updatedAtRepository.getData(
            EmitBuilder<LearningProgramsDatabaseUpdatedAt>()
                .onSuccess { data: LearningProgramsDatabaseUpdatedAt, _ ->
                    compoundRepository.updateData(data, listener, args)
                }
                .onError { it.printStackTrace() }
                .build(),
            *args)

    }
}
