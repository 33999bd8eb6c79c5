package com.elberex.learn.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that fetches the updated-at data first and only then starts the data update with
 * it.
 */
internal class LearnCompoundRepositoryUpdatedAtDataClosure2(
    val repository: LearnCompoundRepository,
    val listener: EmitListener<LearnDatabaseNewModel>,
    val args: Array<out Any>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed updated-at fetch is told to the listener; the fetch then falls back to the
        // updated-at data it last held, and updateData runs with that.
        repository.updatedAtRepository.getData(
            EmitBuilder<LearnUpdatedAtData>().onSuccess { data: LearnUpdatedAtData, _: Source ->
                repository.updateData(data, listener, *args)
            }
                .onError { listener.onError(it) }
                .build()
        )
    }
}
