package com.elberex.info.services.repo

// Forwards an update error to the caller's listener.
internal class InfoCompoundRepositoryUpdateDataClosure2x1(
    private val parent: InfoCompoundRepositoryUpdateDataClosure2
) : suspend (Throwable) -> Unit {

    /**
     * Errors reach the listener unchanged; no retry happens here.
     */
    override suspend fun invoke(e: Throwable) {
        parent.listener.onError(e)
    }
}
