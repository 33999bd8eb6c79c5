/*
 * Reports free and total storage bytes for the device, using storage stats on API 26 and above and
 * file system block counts on older releases.
 */
package com.elberex.core.providers

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class MemoryService {
    /**
     * Resolved from the app assembly when the service is created, not on each call.
     */
    var context: Context = BaseApp.application.assembly.getInstance(Context::class.java)

    // Returns free and total bytes, in that order
    fun getStorageInfo(): Pair<Long, Long> {
        if (Build.VERSION.SDK_INT >= 26) {
            val dirs = context.getExternalFilesDirs(null)
            val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val uuidDefault = StorageManager.UUID_DEFAULT

            val ssm = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager

            var freeSpace: Long? = 0L
            var totalSpace: Long? = 0L
            // Each app-specific external directory is mapped to its storage volume and skipped if
            // none is found. The primary volume is measured through StorageStatsManager for the
            // default UUID, and other volumes through the directory's own file system, and the
            // results are summed.
            for (file in dirs) {
                val sv = sm.getStorageVolume(file) ?: continue
                val totalVolumeSpace = if (sv.isPrimary) ssm.getTotalBytes(uuidDefault) else file.totalSpace
                totalSpace = totalSpace?.plus(totalVolumeSpace)
                val freeVolumeSpace = if (sv.isPrimary) ssm.getFreeBytes(uuidDefault) else file.freeSpace
                freeSpace = freeSpace?.plus(freeVolumeSpace)
            }
            return Pair(
                freeSpace ?: 0,
                totalSpace ?: 0
            )
        } else {
            // Older releases measure only the data partition: for example, 1,000 available blocks
            // of 4,096 bytes give 4,096,000 free bytes.
            val stat = StatFs(Environment.getDataDirectory().path)

            val blockSize = stat.blockSizeLong
            val totalBlocks = stat.blockCountLong
            val availableBlocks = stat.availableBlocksLong

            return Pair(
                availableBlocks * blockSize,
                totalBlocks * blockSize
            )
        }
    }
}
