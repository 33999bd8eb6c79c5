/*
 * Sync service that is its own listener, so sync and refreshUpdateState notify it by default.
 */
package com.elberex.core.services

interface FullSyncService: FullSyncListener {
    fun sync(listener: FullSyncListener = this)
    fun refreshUpdateState(listener: FullSyncListener = this)
    fun addListener(listener: FullSyncListener)
    fun removeListener(listener: FullSyncListener)
    fun getHasStatistics(): Boolean
}
