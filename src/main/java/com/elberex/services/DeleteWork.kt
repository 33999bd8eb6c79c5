/*
 * Schedules DeleteFilesWorker as a unique periodic job under one name, every 24 hours normally or
 * every 20 minutes when the tester debug check is on.
 */
package com.elberex.services

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.DebugChecker
import java.util.concurrent.TimeUnit

class DeleteWork: Work {

    companion object {
        const val DELETE_FILES_WORKER = "delete_files"
    }

    private val debugChecker : DebugChecker by lazy {
        BaseApp.getApplication().assembly.getInstance(DebugChecker::class.java)
    }

    override fun schedule() {
        val work = WorkManager.getInstance(BaseApp.getApplication())
        val retryWorkRequest = when {
            debugChecker.isDebugForTesters() -> {
                // 300000 ms is a five-minute flex window, so each run may fall anywhere in the
                // last five minutes of its period.
                PeriodicWorkRequest.Builder(DeleteFilesWorker::class.java, 20, TimeUnit.MINUTES, 300000, TimeUnit.MILLISECONDS).build()
            }
            else -> {
                PeriodicWorkRequest.Builder(DeleteFilesWorker::class.java, 24, TimeUnit.HOURS, 300000, TimeUnit.MILLISECONDS).build()
            }
        }
        // KEEP leaves an already enqueued job alone, so calling schedule again neither resets its
        // timing nor switches its interval.
        work.enqueueUniquePeriodicWork(DELETE_FILES_WORKER, ExistingPeriodicWorkPolicy.KEEP, retryWorkRequest)
    }
}
