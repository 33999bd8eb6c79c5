/*
 * A suspend function object that reads program data from the cache and database sources and
 * forwards each success, with its source, to the optional listener. Once the load completes,
 * statistics are sent with the same args, but only if a listener exists. Errors are only printed
 * and never reach the listener.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.CoroutineScope

// Loads the program data from cache and database, then sends statistics.
internal class LearningProgramCompoundRepositoryUpdateSaveDataClosure2(
    private val compoundRepository: LearningProgramCompoundRepository,
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val args: Array<out Any>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Unlike the network update, no timestamp is passed here; both sources follow the spread
        // args, cache first, then database.
        compoundRepository.repository.getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onSuccess { data: LearningProgramsDatabase, source: Source ->
                    listener?.onSuccess(data, source)
                }
                .onCompleted {
                    // The args array is spread again, so sendStatistics gets the same extra
                    // arguments as getData.
                    listener?.let { compoundRepository.sendStatistics(it, *args) }
                }
                .onError {
                    it.printStackTrace()
                }
                .build(),
            *args, Source.CACHE, Source.DATABASE)

    }
}
