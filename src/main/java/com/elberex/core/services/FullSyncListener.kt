/*
 * Callbacks for the four possible outcomes of a full synchronization.
 */
package com.elberex.core.services

interface FullSyncListener {
    fun onSyncFinished()
    fun onSyncError()
    fun onSyncFailed()
    fun onSyncNotNeeded()
}
