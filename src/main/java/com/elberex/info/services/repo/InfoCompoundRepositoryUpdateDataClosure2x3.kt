package com.elberex.info.services.repo

// Tells the caller's listener that the update has finished.
internal class InfoCompoundRepositoryUpdateDataClosure2x3(
    private val parent: InfoCompoundRepositoryUpdateDataClosure2
) : suspend () -> Unit {

    /**
     * Completion is reported through the same listener that the update call received.
     */
    override suspend fun invoke() {
        parent.listener.onCompleted()
    }
}
