/*
 * Merges incoming ItemDownload models into the stored download rows, and refreshes stored rows
 * after server changes. handle loads the stored rows for the incoming keys. For each model it
 * either compares child downloadables with the stored row, queueing vanished children for deletion
 * and rewriting the row when the sets differ, or builds a new Download; all new rows are inserted
 * together at the end. updateDownloadables deletes rows for removed keys and rewrites the status
 * of the others from the download service state.
 */
package com.elberex.core.data.beans

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

/**
 * Provide set downloads or update existing.
 */
class DownloadsHandler {

    private val downloadProvider: DownloadsProvider
    private val deleteProvider: DeleteMaterialProvider

    /**
     * Both providers are resolved once per handler from the application assembly, so the
     * application must already be available when a handler is constructed.
     */
    init {
        downloadProvider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
        deleteProvider = BaseApp.getApplication().assembly.getInstance(DeleteMaterialProvider::class.java)
    }

    /**
     * Save attempt to download.
     *
     * @param dbModels ItemDownload's to save.
     * @param deleteDownloadables Downloads to delete.
     */
    @JvmOverloads
    fun handle(
        dbModels: List<ItemDownload>,
        deleteDownloadables: List<Downloadable> = listOf()
    ) {

        // One query loads the stored rows for every incoming key; each model is then matched to
        // its row by the full key.
        val downloads = downloadProvider.getByEntityIds(dbModels.map { it.id })

        val downloadService = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        // Collects rows for keys that have no stored row yet.
        val oldDownloadables = mutableListOf<Download>()

        dbModels.forEach model@{ model ->

            val oldDownload = downloads.firstOrNull { model.id == it.id }

            // Each entry of deleteDownloadables is wrapped as DeleteMaterials and queued. This
            // sits inside the model loop, so it runs once per model, and an empty list skips the
            // provider call.
            deleteDownloadables.map {
                DeleteMaterials(it)
            }.takeIf { it.isNotEmpty() }?.let { deleteProvider.addList(it) }

            if (oldDownload != null) {

                val newDownloadable = model.downloadable
                val oldDownloadable = oldDownload.downloadable

                // Copies the incoming quality onto the stored downloadable, or an empty string
                // when the incoming one is null or not a QualityDownloadable.
                if (oldDownloadable is QualityDownloadable) {
                    oldDownloadable.quality = ((newDownloadable as? QualityDownloadable)?.quality ?: "")
                }
                // oldChildren holds the children of the incoming downloadable and newChildren
                // those of the stored one.
                val oldChildren = DownloadableUtils.collectDownloadables(newDownloadable)
                val newChildren = DownloadableUtils.collectDownloadables(oldDownload.downloadable)

                // Example: stored {a, b} and incoming {a, c}; c is not among the stored children,
                // so needUpdate is true.
                val needUpdate = oldChildren.size != newChildren.size || !oldChildren.all { newChildren.contains(it) }

                if (needUpdate) {
                    // Removing the incoming children leaves only stored children that are no
                    // longer present, b in the example, and these are queued for deletion.
                    newChildren.removeAll(oldChildren)
                    newChildren.map {
                        DeleteMaterials(it)
                    }.takeIf { it.isNotEmpty() }?.let { deleteProvider.addList(it) }

                    val state = downloadService.getStatus(newDownloadable)
                    // A row stored as "download" that the service does not report as DOWNLOADED
                    // becomes "need_update"; otherwise the service state goes through
                    // Download.convert.
                    val usedByCache = oldDownload.status == "download" && state != DownloadStatus.DOWNLOADED

                    // A null incoming downloadable leaves the row unchanged and moves to the next
                    // model, but the deletions queued above remain.
                    newDownloadable ?: return@model

                    // updatedAt falls back to 0 when the model has none.
                    downloadProvider.updateDownloads(
                        id = model.id,
                        downloadable = newDownloadable,
                        status = if (usedByCache) "need_update" else Download.convert(state),
                        oldStatus = oldDownload.status,
                        updateAt = model.updatedAt ?: 0L
                    )
                }
            } else {
                // Models without a stored row are added only when they carry a downloadable.
                model.downloadable?.let {
                    oldDownloadables.add(
                        Download(
                            name = model.name,
                            image = model.image,
                            key = model.id,
                            moduleId = model.moduleId,
                            downloadables = it,
                            updatedAt = model.updatedAt ?: 0L
                        )
                    )
                }
            }
        }
        // Inserts all new rows in a single call, even when the list is empty.
        downloadProvider.addList(oldDownloadables)
    }

    /**
     * Update local db after Downloadable changed on the server.
     *
     * @param idsForUpdate EntityKey of items to load new version of downloadable.
     * @param idsForRemove EntityKey of items to delete from local db.
     */
    fun updateDownloadables(idsForUpdate: List<EntityKey>, idsForRemove: List<EntityKey> = listOf()) {

        // Rows are read before idsForRemove are deleted, so a key present in both lists is still
        // updated below.
        val downloads = downloadProvider.getByEntityIds(idsForUpdate)
        val downloadService = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)

        // Removal matches keys against the "id" column.
        downloadProvider.deleteListByIds(idsForRemove, "id")

        downloads.forEach { download ->
            val newDownloadable = download.downloadable
            val oldDownloadable = download.downloadable
            if (oldDownloadable is QualityDownloadable) {
                oldDownloadable.quality = ((newDownloadable as? QualityDownloadable)?.quality ?: "")
            }

            val state = downloadService.getStatus(newDownloadable)
            // Same status rule as in handle: "need_update" while a "download" row is not yet
            // DOWNLOADED.
            val usedByCache = download.status == "download" && state != DownloadStatus.DOWNLOADED

            newDownloadable ?: return@forEach

            // Keeps the updatedAt that is already stored.
            downloadProvider.updateDownloads(
                id = download.id,
                downloadable = newDownloadable,
                status = if (usedByCache) "need_update" else Download.convert(state),
                oldStatus = download.status,
                updateAt = download.updatedAt
            )
        }
    }
}
