/*
 * Runs as a suspend function that reads learn data from the cache and database sources only. Each
 * success goes straight to the listener, and on completion the compound repository sends
 * statistics with the same arguments.
 */
package com.elberex.learn.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.CoroutineScope

internal class LearnCompoundRepositoryUpdateSaveDataClosure2(
    val repository: LearnCompoundRepository,
    val listener: EmitListener<LearnDatabaseNewModel>,
    val args: Array<out Any>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // No error handler is set on this builder, unlike the network fetch.
        repository.repository.getData(
            EmitBuilder<LearnDatabaseNewModel>()
                .onSuccess { data: LearnDatabaseNewModel, source: Source -> listener.onSuccess(data, source) }
                .onCompleted { repository.sendStatistics(listener, *args) }
                .build(),
            *args, Source.CACHE, Source.DATABASE
        )
    }
}
