/*
 * Turns download lifecycle callbacks into status strings saved through DownloadsProvider, keyed by
 * entity type and id. Only QualityDownloadable items are handled; null and other Downloadable
 * kinds are ignored. A per-key cache remembers the last status written. Repeated progress events
 * therefore write downloading only once, while every other event overwrites the cache and writes
 * unconditionally.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NoSpaceException
import com.elberex.downloadable.ProgressListener
import javax.inject.Singleton

@Singleton
class DownloadsProgressListener : ProgressListener {

    private val downloadsProvider: DownloadsProvider
    /**
     * Last status written per entity for the life of this singleton; entries are overwritten but
     * never removed.
     */
    private val cache = mutableMapOf<EntityKey, String>()

    init {
        downloadsProvider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    }

    override fun onStart(downloadable: Downloadable?) {
        //ignore
    }

    override fun onProgress(downloadable: Downloadable?, progress: Int) {
        (downloadable as? QualityDownloadable)?.let {
            val key = EntityKey(it.type, it.id)
            // Progress fires many times per download, so this check limits the write to the first
            // progress event after any other status; for example, in_queue followed by 50 progress
            // events gives one downloading update.
            if (cache[key] != "downloading") {
                cache[key] = "downloading"
                downloadsProvider.updateStatus(EntityKey(it.type, it.id), "downloading")
            }
        }
    }

    override fun onComplete(downloadable: Downloadable?) {
        (downloadable as? QualityDownloadable)?.let {
            val key = EntityKey(it.type, it.id)
            cache[key] = "download"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "download")
        }
    }

    override fun onStop(downloadable: Downloadable?) {
        (downloadable as? QualityDownloadable)?.let {
            val key = EntityKey(it.type, it.id)
            cache[key] = "paused"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "paused")
        }
    }

    override fun onError(downloadable: Downloadable?, throwable: Throwable?) {
        (downloadable as? QualityDownloadable)?.let {
            val key = EntityKey(it.type, it.id)
            // NoSpaceException maps to error_no_space; any other throwable, including null, is
            // recorded as error_network.
            when(throwable) {
                is NoSpaceException -> {
                    cache[key] = "error_no_space"
                    downloadsProvider.updateStatus(EntityKey(it.type, it.id), "error_no_space")
                }
                else -> {
                    cache[key] = "error_network"
                    downloadsProvider.updateStatus(EntityKey(it.type, it.id), "error_network")
                }
            }
        }
    }

    override fun onQueued(downloadable: Downloadable?) {
        (downloadable as? QualityDownloadable)?.let {
            val key = EntityKey(it.type, it.id)
            cache[key] = "in_queue"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "in_queue")
        }
    }

    /**
     * Not an override of ProgressListener, so it runs only when called directly on this class.
     */
    fun onNeedUpdate(downloadable: Downloadable?) {
        (downloadable as? QualityDownloadable)?.let {
            val key = EntityKey(it.type, it.id)
            cache[key] = "need_update"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "need_update")
        }
    }

    override fun onRemove(downloadable: Downloadable?) {
        (downloadable as? QualityDownloadable)?.let {
            val key = EntityKey(it.type, it.id)
            // Removal writes none into the cache instead of deleting the entry.
            cache[key] = "none"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "none")
        }
    }
}
