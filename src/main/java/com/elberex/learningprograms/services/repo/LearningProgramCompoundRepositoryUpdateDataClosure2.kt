/*
 * A suspend function object that, when run in a coroutine scope, asks the compound repository's
 * inner repository for a LearningProgramsDatabase keyed by the given timestamp and extra args,
 * limited to the network source. Each callback object is built from this instance, so it can reach
 * the public repository, listener and timestamp fields.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.CoroutineScope

// Loads the program data from the network for the given update timestamp.
internal class LearningProgramCompoundRepositoryUpdateDataClosure2(
    val compoundRepository: LearningProgramCompoundRepository,
    val listener: EmitListener<LearningProgramsDatabase>?,
    val result: LearningProgramsDatabaseUpdatedAt,
    val args: Array<out Any>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The timestamp goes first, then the spread args, and Source.NETWORK comes last, after
        // every caller-supplied argument.
        compoundRepository.repository.getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onError(LearningProgramCompoundRepositoryUpdateDataClosure2x1(this))
                .onSuccess(LearningProgramCompoundRepositoryUpdateDataClosure2x2(this))
                .onCompleted(LearningProgramCompoundRepositoryUpdateDataClosure2x3(this))
                .onError(LearningProgramCompoundRepositoryUpdateDataClosure2x4())
                .build(),
            result,
            *args,
            Source.NETWORK)
    }
}
