/*
 * Runs as a suspendable block that reads InfoDatabaseData through the owner's repository from
 * Source.CACHE and Source.DATABASE, passing each success and its source on to the listener.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.CoroutineScope

internal class InfoCompoundRepositoryUpdateSaveDataClosure2(
    private val owner: InfoCompoundRepository,
    private val listener: EmitListener<InfoDatabaseData>,
    private val args: Array<out Any>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only success and completion handlers are set; the caller's args come first and the two
        // sources are appended after them.
        owner.repository.getData(
            emitter = EmitBuilder<InfoDatabaseData>()
                .onSuccess { data: InfoDatabaseData, source ->
                    listener.onSuccess(data, source)
                }
                .onCompleted {
                    // Statistics go out when getData reports completion, with the same listener
                    // and the caller's args but without the appended sources.
                    owner.sendStatistics(listener, *args)
                }
                .build(),
            args = *arrayOf(*args, Source.CACHE, Source.DATABASE)
        )
    }
}
