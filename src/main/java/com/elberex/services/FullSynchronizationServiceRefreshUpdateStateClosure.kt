/*
 * Sets the service's internalIsUpdated flag from getHasStatistics(), then launches a coroutine in
 * the given scope that reports to the FullSyncListener.
 */
package com.elberex.services

import com.elberex.core.services.FullSyncListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FullSynchronizationServiceRefreshUpdateStateClosure(
    private val service: FullSynchronizationService,
    private val listener: FullSyncListener
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.internalIsUpdated = service.getHasStatistics()
        // The listener is notified on the main thread
        scope.launch(Dispatchers.Main) {
            // Only an exact true selects onSyncFailed; false or null both select onSyncNotNeeded.
            if (service.internalIsUpdated == true) listener.onSyncFailed() else listener.onSyncNotNeeded()
        }
    }
}
