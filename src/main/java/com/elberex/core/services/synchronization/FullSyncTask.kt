/*
 * Runs a full sync as a blocking task. load starts the sync service with this object as the
 * listener, then blocks the calling thread until a listener callback completes the deferred. Every
 * outcome except onSyncError yields true, and onSyncError also records a Throwable for getError.
 * getResult and getError hold their final values only after load returns.
 */
package com.elberex.core.services.synchronization

import com.elberex.core.app.BaseApp
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.synchronization.tasks.Task
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

class FullSyncTask : Task<Boolean>, FullSyncListener {

    private val fullSyncService: FullSyncService by lazy {
        BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
    }

    private val job = CompletableDeferred<Boolean>()

    private var syncError: Throwable? = null
    private var syncResult: Boolean = false

    override fun getName(): String = "full sync task"

    override fun getError(): Throwable? = syncError

    override fun getResult(): Boolean = syncResult

    override fun load() {
        fullSyncService.sync(this)
        // If a callback fires before runBlocking starts, the deferred is already completed and
        // await returns at once.
        runBlocking {
            syncResult = job.await()
        }
    }

    override fun onSyncFinished() {
        job.complete(true)
    }

    /**
     * Completes the deferred so load stops waiting when no sync is needed.
     */
    override fun onSyncNotNeeded() {
        job.complete(true)
    }

    override fun onSyncFailed() {
        job.complete(true)
    }

    override fun onSyncError() {
        syncError = Throwable("sync error")
        job.complete(false)
    }
}
