/*
 * WorkManager job that deletes each path returned by DeleteCollectManager.collect(), logging the
 * path, whether it existed and whether the delete succeeded.
 */
package com.elberex.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.elberex.core.services.DeleteCollectManager
import com.elberex.core.utils.Log
import java.io.File

class DeleteFilesWorker(context: Context, workParams: WorkerParameters) : CoroutineWorker(context, workParams) {


    override suspend fun doWork(): Result {
        Log.d("WM-My", "start")
        val deleteCollectManager : DeleteCollectManager = DeleteCollectManager()
        deleteCollectManager.collect().forEach { path ->
            Log.d("WM-My", "file $path")
            val file = File(path)
            Log.d("WM-My", "exists ${file.exists()}")
            // The delete result is only logged; even failed deletions end in Result.success, so
            // WorkManager does not retry them.
            Log.d("WM-My", "deleted ${file.delete()}")
        }
        Log.d("WM-My", "succeded")
        return Result.success()
    }
}
