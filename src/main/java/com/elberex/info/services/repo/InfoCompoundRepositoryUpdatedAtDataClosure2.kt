package com.elberex.info.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the updates repository first, then hands its result to updateData with the same listener
 * and arguments.
 */
internal class InfoCompoundRepositoryUpdatedAtDataClosure2(
    private val owner: InfoCompoundRepository,
    private val listener: EmitListener<InfoDatabaseData>,
    private val args: Array<out Any>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A failed updates fetch is told to the listener; the fetch then falls back to the
        // updates data it last held, and updateData runs with that.
        owner.updatesRepository.getData(
            EmitBuilder<InfoUpdatesData>()
                .onSuccess { data: InfoUpdatesData, _ ->
                    owner.updateData(
                        data,
                        listener,
                        args
                    )
                }
                .onError { listener.onError(it) }
                .build()
        )
    }
}
