/*
 * Builds the component models for a downloads screen and passes user actions on to the download
 * manager. getDownloads migrates info materials, reads the stored downloads, sorts them and wraps
 * each non-empty one in a ComponentData. getDownloadingGroup and createDownloadedGroup then split
 * these lists by the status string in DownloadStatusStringComponent, and downloadedStatus decides
 * which side each item falls on. updateDownloadableState refreshes quality, progress and status
 * from the manager. setDownloadStatus turns those values into description and status components,
 * so when both are needed the first should run before the second. Some dependencies come from the
 * application assembly at construction, the rest lazily on first access.
 */
package com.elberex.profile.screens.downloads

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.MaterialQuality
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.repo.InfoRepository
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Locale

class DownloadsInteractor : Interactor() {

    private val contextInteractor = BaseApp.getApplication().assembly
            .getInstance(IProfileInteractorContextService::class.java)
    private val downloadsProvider: DownloadsProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure)
    internal val profileStringProvider: ProfileResourceManager = BaseApp.getApplication().assembly
            .getInstance(ProfileResourceManager::class.java)
    internal val stringProvider: StringProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure2)
    internal val iconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    private val downloadManager: DownloadManager by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure3)
    private val networkStateProvider: NetworkStateProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure4)
    private val memoryService: MemoryService by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure5)
    internal val manager: ConfigurationManager by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure6)
    private val infoCompoundProvider: InfoCompoundProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure7)
    private val infoRepository: InfoRepository by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure8)
    /**
     * Statuses treated as finished. Items with these statuses go into the downloaded group and are
     * the targets of removeAllDownloads. Any other status, including a missing one, counts as
     * unfinished and is handled by cancelAllDownloads.
     */
    val downloadedStatus = listOf("download", "need_update", "deleted")
    private val filterProvider: FilterByContentTypeProvider by lazy(DownloadsInteractorSpecialInlinedLazyInjectClosure9)


    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Keeps items whose status is missing or not in downloadedStatus; for example, statuses
     * "downloading", "download" and none keep the first and third. takeIf turns an empty result
     * into null, so no group is built when nothing is in progress.
     */
    fun getDownloadingGroup(items: List<ComponentData>): ComponentData? {
        return when (val downloadingItems = items.filter { !downloadedStatus.contains((it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status) }
                .takeIf { it.isNotEmpty() }) {
            null -> null
            else -> ComponentData(DownloadsInteractorGetDownloadingGroupInlinedLetLambda1(downloadingItems, this))
        }
    }

    /**
     * Complement of getDownloadingGroup, except that an item without a
     * DownloadStatusStringComponent never lands here. This also returns null when no item matches.
     */
    fun createDownloadedGroup(items: List<ComponentData>): ComponentData? {
        val downloadedItems = items.filter { downloadedStatus.contains((it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status) }.takeIf { it.isNotEmpty() }
        return when (downloadedItems) {
            null -> null
            else -> ComponentData(DownloadsInteractorCreateDownloadedGroupInlinedLetLambda1(downloadedItems, this))
        }
    }

    /**
     * Recomputed on every read. It sums the sizes of queued downloads and counts a missing
     * downloadable as 0 bytes.
     */
    val downloadsInQueueSize: Long
        get() {
            var sum = 0L
            for (download in downloadManager.downloadsInQueue) {
                sum += download.downloadable?.size ?: 0L
            }
            return sum
        }

    /**
     * migrateInfoMaterials is awaited before the provider is read, so the read sees the migrated
     * data.
     */
    suspend fun getDownloads(): List<ComponentData> {
        infoRepository.migrateInfoMaterials()

        val downloads = downloadsProvider.getDownloadsWithoutNone()

        val models = ArrayList<ComponentData>()
        // Only a size of exactly 0 is skipped. A null downloadable still gets a model, because
        // comparing null with 0L is false.
        for (item in downloads.sortedWith(DownloadsInteractorGetDownloadsInlinedSortedByClosure())) {
            // Empty downloads are not shown
            if (item.downloadable?.size == 0L) continue
            val model = ComponentData(DownloadsInteractorGetDownloadsInlinedMapNotNullLambda1(item, this))
            models.add(model)
        }

        return models
    }

    fun download(downloadable: Downloadable) {
        downloadManager.download(downloadable)
    }

    fun downloadImmediatly(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    fun removeDownloading(id: Int, type: String, downloadable: Downloadable) {
        downloadManager.remove(id, type, downloadable)
    }

    fun pauseDownloading(id: Int, type: String) {
        downloadManager.pause(id, type)
    }

    fun unregisterDownloadsListener(listener: DownloadProgressListener) {
        downloadManager.unregisterProgressListener(listener)
    }

    fun registerDownloadsListener(listener: DownloadProgressListener) {
        downloadManager.registerProgressListener(listener)
    }

    fun getProgress(downloadable: Downloadable): Int {
        return downloadManager.getActualProgress(downloadable)
    }

    fun getStatus(downloadable: Downloadable): String {
        return downloadManager.getStatus(downloadable)
    }

    /**
     * Resolution order: first, if the queued entry equals this downloadable and carries a quality,
     * that quality wins. Otherwise the first key in qualities whose variant is "download",
     * "downloading" or "paused" is returned. If none matches, "sd" is returned. Example: qualities
     * hd and sd with hd paused gives "hd".
     */
    fun getDownloadedQuality(downloadable: QualityDownloadable): String {
        val fromQueue = contextInteractor.getDownloadableFromQueue<Downloadable>(downloadable.id, downloadable.type)
        if (fromQueue == downloadable && fromQueue is QualityDownloadable) {
            return fromQueue.quality
        }

        for (key in downloadable.qualities) {
            val result = getStatus(downloadable.getForQuality(key))
            when (result) {
                "download",
                "downloading",
                "paused" -> return key
            }
        }

        return "sd"
    }

    /**
     * Compares against the first value of the storage info with a strict greater-than, so a size
     * equal to that value returns false.
     */
    fun hasFreeSpace(size: Long): Boolean {
        val info = memoryService.getStorageInfo()
        return info.first > size
    }

    /**
     * Needs a QualityDownloadable, a status string and a progress. If any of them is missing, the
     * method returns without changing componentData.
     */
    fun setDownloadStatus(componentData: ComponentData) {
        val downloadable = (componentData.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable as? QualityDownloadable
                ?: return

        val status = (componentData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                ?: return

        val progress = (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.count?.toInt() ?: return

        val quality = downloadable.quality

        val fullSize = downloadable.size
        val fullSizeReadable = FileSizeUtils.readableFileSizeAdvertised(fullSize)

        // Divides before multiplying, so the result is truncated. For example, 1050 bytes at
        // progress 50 gives 10 * 50 = 500, not 525.
        val passedSize = fullSize / 100 * progress
        val passedSizeReadable = FileSizeUtils.readableFileSizeAdvertised(passedSize)

        var desc = ""
        // For "download", "in_queue", "deleted" and any unlisted status, ASSIGNED is the only
        // StatusComponent added here. The other branches add PASSED or FAILURE after it.
        componentData += StatusComponent(StatusMaterial.ASSIGNED)
        // An unlisted status leaves desc at its initial value, and a DescriptionComponent is still
        // added at the end. In the "download" branch, quality "hd" appends ", HD" and "sd" appends
        // ", SD"; any other quality appends nothing.
        when (status) {
            "download" -> desc = "$fullSizeReadable${
            when (quality) {
                "sd" -> ", ${"sd".toUpperCase(Locale.getDefault())}"
                "hd" -> ", ${"hd".toUpperCase(Locale.getDefault())}"
                else -> ""
            }
            }"
            "need_update" -> {
                desc = "$fullSizeReadable, ${profileStringProvider.getUpdate()}"
                componentData += StatusComponent(StatusMaterial.PASSED)
            }
            "in_queue" -> desc = profileStringProvider.getInQueue()
            "downloading" -> {
                desc = when {
                    // When MaterialQuality.isQuality accepts the quality, the uppercased quality
                    // is passed with the passed and full sizes. Otherwise only the two sizes go
                    // into the text.
                    MaterialQuality.isQuality(quality) -> stringProvider
                            .getDownloadingWithQuality(passedSizeReadable, fullSizeReadable, quality.toUpperCase(Locale.getDefault()))
                    else -> stringProvider.getDownloading(passedSizeReadable, fullSizeReadable)
                }
                componentData += StatusComponent(StatusMaterial.PASSED)
            }
            "paused" -> {
                desc = profileStringProvider.getOnPause()
                componentData += StatusComponent(StatusMaterial.PASSED)
            }
            "error_no_space" -> {
                desc = profileStringProvider.getProblemNoSpace()
                componentData += StatusComponent(StatusMaterial.FAILURE)
            }
            "error_network" -> {
                desc = profileStringProvider.getProblemWithDownload()
                componentData += StatusComponent(StatusMaterial.FAILURE)
            }
            "deleted" -> {
                desc = profileStringProvider.getUnavailable()
            }
        }
        componentData += DescriptionComponent(desc)
    }

    fun getCurrentDownloadable(): Downloadable? {
        return downloadManager.lastDownloadable
    }

    fun updateDownloadProgress(componentData: ComponentData) {
        setDownloadStatus(componentData)
    }

    /**
     * Quality is resolved before progress and status are queried, so those lookups use the updated
     * downloadable. The results are written only into components that already exist; if a
     * component is missing, nothing is added.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        val downloadable = (componentData.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable ?: return

        if (downloadable is QualityDownloadable) {
            downloadable.quality = getDownloadedQuality(downloadable)
        }

        val progress = getProgress(downloadable)
        val status = getStatus(downloadable)

        (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()
        (componentData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status = status
    }

    /**
     * Each item needs an id, type, downloadable and status, or it is skipped. Only items whose
     * status is outside downloadedStatus are removed from the manager.
     */
    fun cancelAllDownloads(downloadables: List<ComponentData>) {

        downloadables.forEach {
            val materialId = (it.data[IdComponent::class.java] as? IdComponent)?.id ?: return@forEach
            val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: return@forEach
            val downloadable = (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable
                    ?: return@forEach
            val status = (it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
                    ?: return@forEach
            if (status !in downloadedStatus) {
                downloadManager.remove(materialId, type, downloadable)
            }
        }
    }

    /**
     * Mirror of cancelAllDownloads: with the same skip rules, only items whose status is in
     * downloadedStatus are removed.
     */
    fun removeAllDownloads(downloadables: List<ComponentData>) {

        downloadables.forEach {
            val materialId = (it.data[IdComponent::class.java] as? IdComponent)?.id ?: return@forEach
            val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: return@forEach
            val downloadable = (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable ?: return@forEach
            val status = (it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status ?: return@forEach
            if (status in downloadedStatus) {
                downloadManager.remove(materialId, type, downloadable)
            }
        }
    }

    /**
     * Builds one FilterContentByModuleId per item that has a type; the module id may be null.
     * toSet collapses equal filters before the list goes to filterProvider.
     */
    fun getFilters(component: List<ComponentData>): List<FilterItem> {
        return component.mapNotNull {
            val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: return@mapNotNull null
            val moduleId = (it.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
            FilterContentByModuleId(type, moduleId)
        }.toSet()
                .let {
                    filterProvider.getFilters(it.toList())
                }
    }

    /**
     * Returns null when getHierarchyByMaterialId finds no hierarchy for the material.
     */
    fun getInfoCategoryByMaterialId(materialId: Int) = infoCompoundProvider
            .getHierarchyByMaterialId(materialId)?.id

}
