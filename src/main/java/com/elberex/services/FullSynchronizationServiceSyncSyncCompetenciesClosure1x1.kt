/*
 * Runs service.syncCompetencies() as a suspend function that takes a CoroutineScope and returns
 * the call's result as Any?.
 */
package com.elberex.services

import kotlinx.coroutines.CoroutineScope

internal class FullSynchronizationServiceSyncSyncCompetenciesClosure1x1(
    private val service: FullSynchronizationService
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = service.syncCompetencies()
}
