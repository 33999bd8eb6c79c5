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
        // No error handler is set, so a failed updated-at fetch never reaches updateData or the
        // listener.
        repository.updatedAtRepository.getData(
            EmitBuilder<LearnUpdatedAtData>().onSuccess { data: LearnUpdatedAtData, _: Source ->
                repository.updateData(data, listener, *args)
            }
                .build()
        )
    }
}
