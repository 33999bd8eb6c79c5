package com.elberex.info.services.repo

import com.elberex.core.services.repository.Source

// Forwards updated data and its source to the caller's listener.
internal class InfoCompoundRepositoryUpdateDataClosure2x2(
    private val parent: InfoCompoundRepositoryUpdateDataClosure2
) : suspend (InfoDatabaseData, Source) -> Unit {

    /**
     * The source goes along with the data, so the listener can tell where the result came from.
     */
    override suspend fun invoke(data: InfoDatabaseData, source: Source) {
        parent.listener.onSuccess(data, source)
    }
}
