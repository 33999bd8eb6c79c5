/*
 * Runs a full synchronization as the body of a coroutine scope. Seven sync steps, each a closure
 * over the service, run one after another on the IO dispatcher. Their Boolean results are combined
 * into the service's updated flag, and the listener gets exactly one of three callbacks. The
 * in-progress flag is cleared last, on both the normal and the exception path.
 */
package com.elberex.services

import com.elberex.core.services.FullSyncListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Run full sync and call callbacks
 */
internal class FullSynchronizationServiceSyncClosure(
    val service: FullSynchronizationService,
    val listener: FullSyncListener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Every step runs, even after an earlier one fails
            val learnSynced = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncLearnClosure1x1(service)) as Boolean
            val attestationSynced = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncAttestationClosure1x1(service)) as Boolean
            val infoSynced = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncInfoClosure1x1(service)) as Boolean
            val competenciesSynced = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncCompetenciesClosure1x1(service)) as Boolean
            val learningProgramsSynced = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncLearProgramsClosure1x1(service)) as Boolean
            val blockingMessageSynced = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncBlockingMessageClosure1x1(service)) as Boolean
            val favoritesSynced = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncFavoritesClosure1x1(service)) as Boolean

            // All seven results must be true. For example, six true steps and favorites false give
            // false, which leads to onSyncFailed.
            service.internalIsUpdated = learnSynced && attestationSynced && infoSynced &&
                competenciesSynced && learningProgramsSynced && blockingMessageSynced && favoritesSynced

            if (service.internalIsUpdated == true) {
                listener.onSyncFinished()
            } else {
                listener.onSyncFailed()
            }
        } catch (e: Exception) {
            // An exception from any step skips the remaining steps. It reports onSyncError, which
            // is distinct from the onSyncFailed outcome for a step that returns false.
            service.internalIsUpdated = false
            listener.onSyncError()
        }
        // Reached after either the try or the catch branch completes, so a later sync can start.
        service.inProgress = false
    }
}
