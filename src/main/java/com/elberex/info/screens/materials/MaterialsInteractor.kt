/*
 * Loads information categories and turns them into maps from each subcategory to its materials,
 * then keeps those materials' download state and captions current for the materials screens.
 * Database or repository data goes through InfoMaterialListConverter into ComponentData lists, and
 * mapComponents groups each subcategory with its non-empty material list. For non-search views,
 * getSubCategories trims the new-items badge and refreshes each material's progress, status and
 * caption from the DownloadManager. Download commands, status queries and progress listeners are
 * passed straight to that manager. Favorites, view dates and is-new marks are written through
 * FavoritesService and InfoCompoundProvider.
 */
package com.elberex.info.screens.materials

import com.elberex.core.SystemExt
import com.elberex.core.lazyInject
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.IsPreviousStatusNeedUpdate
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoMaterialFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoMaterialListConverter
import com.elberex.info.services.InfoStringProvider
import com.elberex.info.services.InfoSubCategoryMapper
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.screens.types.base.interactor.Interactor

import java.util.LinkedList

import javax.inject.Inject

/**
 * Only adaptationLinkProvider comes through the constructor; every other collaborator is looked up
 * inside the class, either from the application assembly or through lazyInject.
 */
class MaterialsInteractor @Inject constructor(
    private val adaptationLinkProvider: AdaptationLinkProvider
) : Interactor() {
    /**
     * These lookups run while the interactor is being constructed, so the assembly must already be
     * able to supply each type at that point.
     */
    private val mapper: InfoSubCategoryMapper =
        BaseApp.getApplication().assembly.getInstance(InfoSubCategoryMapper::class.java)
    private val subCategoryConverter: InfoMaterialListConverter =
        BaseApp.getApplication().assembly.getInstance(InfoMaterialListConverter::class.java)
    private val compoundRepository: InfoCompoundRepository =
        BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)
    private val compoundProvider: InfoCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    private val sendRepository: InfoStatisticSendRepository =
        BaseApp.getApplication().assembly.getInstance(InfoStatisticSendRepository::class.java)
    private val infoStringProvider: InfoStringProvider =
        BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)
    /**
     * These four use the lazyInject delegate instead of an eager assembly lookup when the
     * interactor is constructed.
     */
    private val stringProvider: StringProvider by lazyInject()
    private val networkStateProvider: NetworkStateProvider by lazyInject()
    private val memoryService: MemoryService by lazyInject()
    private val downloadManager: DownloadManager by lazyInject()
    /**
     * Looked up with the IsTablet qualifier; javaObjectType asks for java.lang.Boolean, since
     * Boolean::class.java would be the primitive type.
     */
    private val isTablet: Boolean =
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)


    /**
     * Reads the connection state again on every call; nothing is cached here.
     */
    fun isOnline() = networkStateProvider.isConnected

    /**
     * Goes with unregisterProgressListener below; both pass the same listener object to the
     * download manager.
     */
    fun registerProgressListener(listener: DownloadProgressListener) {
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterProgressListener(listener: DownloadProgressListener) {
        downloadManager.unregisterProgressListener(listener)
    }

    /**
     * Converts every category from the provider and zeroes each subcategory's new-items count.
     * Then mapComponents groups the result and drops subcategories that have no materials.
     */
    suspend fun getSubCategoriesAndMaterials(): Map<ComponentData, List<ComponentData>> {
        val list = subCategoryConverter.convert(InfoDatabaseData(compoundProvider.getCategories()))
        list.forEach {
            it[IsNewCountComponent::class.java]?.count = 0
        }
        return list.mapComponents()
    }

    /**
     * With a null id the repository gets an empty id array; otherwise it gets one CategoryID.
     * SEARCH_VIEW only zeroes the new-items counts. Any other type, CATEGORY_VIEW included, runs
     * the badge trimming and the download-state refresh. Errors and completion go to the listener
     * through the two closure classes.
     */
    fun getSubCategories(
        id: Int?,
        minimalVisibleItems: Int,
        type: Int,
        listener: EmitListener<Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>>
    ) {
        val ids = id?.let {
            arrayOf(InfoRepository.CategoryID(it))
        } ?: arrayOf()
        compoundRepository.getData(EmitBuilder<InfoDatabaseData>()
            .onError(MaterialsInteractorGetSubCategoriesClosure(listener))
            .onSuccess { data, from ->
                data.categories.flatMap { c ->
                    c.subcategories.flatMap { s ->
                        s.materials
                    }
                }.forEach {
                    // Runs on every material of every subcategory in the received data, before the
                    // conversion into ComponentData.
                    it.recalculateDownloadable()
                }
                val list = subCategoryConverter.convert(data)
                // Null when id is null or no category in the data has that id; the listener then
                // gets a null first value in the pair.
                val category = data.categories.firstOrNull { c ->
                    c.id == id
                }
                when (type) {
                    SEARCH_VIEW -> list.forEach {
                        it[IsNewCountComponent::class.java]?.count = 0
                    }
                    else -> {
                        list.forEach { map ->
                            val visibleItems = map[ListComponent::class.java]?.items
                            // Checks only items at index minimalVisibleItems and beyond. Example:
                            // minimalVisibleItems 3 with 5 items, and the only new item at index
                            // 1, means the loop checks indexes 3 and 4, finds nothing, and the
                            // badge is removed. If the new item is at index 4, the badge stays. If
                            // minimalVisibleItems is at least the list size, the loop is empty and
                            // the badge is always removed.
                            var hasNewVisible = false
                            visibleItems?.let {
                                // the new-count badge stays only if a new item lies past the first minimalVisibleItems
                                for (i in minimalVisibleItems until it.size) {
                                    if (it[i].contains(IsNewComponent)) {
                                        hasNewVisible = true
                                    }
                                }
                                if (!hasNewVisible) {
                                    // Removes the component itself rather than setting its count
                                    // to zero, which is what the SEARCH_VIEW branch does.
                                    map -= IsNewCountComponent::class.java
                                }
                                // The caption is built from the progress and status already stored
                                // on the item. After that, updateDownloadableState overwrites them
                                // with the manager's current values. Subcategories without a
                                // ListComponent skip both steps.
                                it.forEach {
                                    updateDownloadProgress(it)
                                    updateDownloadableState(it)
                                }
                            }
                        }
                    }
                }
                // Passes the repository's source value through unchanged, along with the grouped
                // map.
                listener.onSuccess(category to list.mapComponents(), from)
            }
            .onCompleted(MaterialsInteractorGetSubCategoriesClosure3(listener))
            .build(), ids)
    }

    /**
     * Pairs each subcategory with its ListComponent items, treating a missing list as empty. toMap
     * keeps the list's order, and if two keys are equal the later one wins. filterValues then
     * drops every subcategory whose material list is empty.
     */
    private fun List<ComponentData>.mapComponents(): Map<ComponentData, List<ComponentData>> {
        return map {
            val subCategory = it
            val materials = it[ListComponent::class.java]?.items ?: emptyList()
            subCategory to materials
        }.toMap().filterValues { it.isNotEmpty() }
    }

    /**
     * Builds the favorite from the first subcategory and first material of the hierarchy found for
     * this material id. If there is no hierarchy, subcategory or material, it returns without
     * calling favoritesService.
     */
    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) {
        val category = compoundProvider.getHierarchyByMaterialId(id)
        val subCategory = category?.subcategories?.firstOrNull() ?: return
        val material = subCategory.materials.firstOrNull() ?: return
        favoritesService.updateFavorite(
            infoMaterialFavorite(
                id = id,
                name = material.title,
                image = material.image,
                categoryId = category.id,
                categoryName = category.title,
                subcategoryId = subCategory.id,
                subcategoryName = subCategory.title,
                isFavorite = isFavorite
            )
        )
    }

    /**
     * Drops nulls and group entries, then asks the provider for the subcategories of every
     * remaining material's parent id. A material with no ParentIdComponent sends -1. A material
     * whose parent matches no subcategory is left out. Unlike mapComponents, a subcategory with no
     * matching material stays in the map with an empty list. The provider is called even when no
     * materials remain, but the result is then an empty map.
     */
    suspend fun formMapWithSubcategoriesAndMaterials(list: List<ComponentData?>): Map<ComponentData, List<ComponentData>> {
        val materials = list.filter { it != null && !it.contains(IsGroupComponent) }
        val parentIds = materials.map { it?.get(ParentIdComponent::class.java)?.id ?: -1 }.toIntArray()
        val subCategories = compoundProvider.getSubCategories(*parentIds)?.map(mapper::map) ?: emptyList()
        //отключаем новые данные по подкатегории
        subCategories.forEach {
            it[IsNewCountComponent::class.java]?.count = 0
        }
        return if (materials.isNotEmpty()) {
            subCategories.map { subCategory ->
                subCategory to materials.filter { material ->
                    material?.get(ParentIdComponent::class.java)?.id == subCategory[IdComponent::class.java]?.id
                }.filterNotNull()
            }.toMap()
        } else emptyMap()
    }

    /**
     * Stores the current time in seconds as an Int, then asks the statistics repository to send
     * the collected data.
     */
    suspend fun updateViewDate(id: Int) {
        compoundProvider.addMaterialStatisticView(
            InfoMaterialViewDate(
                id,
                SystemExt.currentTimeSeconds().toInt()
            )
        )
        sendRepository.sendData<Unit>()
    }

    /**
     * Flattens the map into header-then-items order: each subcategory is followed by its
     * materials, and entries with empty lists are skipped entirely. The order follows the map's
     * iteration order.
     */
    fun formListFromMap(data: Map<ComponentData, List<ComponentData>>): List<ComponentData> {
        val list = LinkedList<ComponentData>()
        data.forEach {
            val category = it.key
            val components = it.value
            if (components.isNotEmpty()) {
                list += category
                list.addAll(components)
            }
        }
        return list
    }

    /**
     * A null url is passed to the link provider as an empty string.
     */
    suspend fun getExternalLink(url: String?, withToken: Boolean): String {
        return adaptationLinkProvider.get(url ?: "", withToken)
    }

    suspend fun updateIsNew(id: Int) {
        compoundProvider.addMaterialStatisticIsNew(
            InfoMaterialIsNew(
                id = id
            )
        )
    }

    fun getCategoryName(categoryId: Int) = compoundProvider.getCategoryName(categoryId)

    /**
     * Returns without changing anything if the downloadable, status string or progress component
     * is missing. Progress is a percentage truncated to Int, and the downloaded part is derived
     * from it; for example, progress 40 of a total of 2000 gives 800, and both numbers are
     * formatted with the size unit list. Statuses not listed here, such as "download" or "none",
     * keep the existing description text, or an empty string if there is none.
     */
    fun updateDownloadProgress(componentData: ComponentData) {
        val downloadable = componentData[DownloadableComponent::class.java]?.downloadable ?: return
        val status = componentData[DownloadStatusStringComponent::class.java]?.status ?: return
        val progress = componentData[ProgressComponent::class.java]?.count?.toInt() ?: return
        val total = downloadable.getSize()
        val totalString =
            FileSizeUtils.readableFileSizeAdvertised(total, stringProvider.sizeUnitList)
        val partString = FileSizeUtils.readableFileSizeAdvertised(
            total / 100 * progress,
            stringProvider.sizeUnitList
        )
        var progressDescription = componentData[DescriptionComponent::class.java]?.description ?: ""
        when (status) {
            "downloading" -> {
                progressDescription = infoStringProvider.getDownloadingString(
                    partString,
                    totalString
                )
            }
            "error_network" -> {
                progressDescription = infoStringProvider.getProblemWithDownload()
            }
            "paused" -> {
                progressDescription = infoStringProvider.getDownloadPausedString()
            }
            "need_update" -> {
                progressDescription = infoStringProvider.getUpdate()
            }
            "in_queue" -> {
                progressDescription = infoStringProvider.getDownloadInQueueString()
            }
            "error_no_space" -> {
                progressDescription = infoStringProvider.getProblemNoSpace()
            }
        }
        // The caption is written back onto the same ComponentData the caller passed in.
        componentData += ProgressDescriptionComponent(progressDescription)
    }

    /**
     * Reads the current progress and status from the manager. Before overwriting the stored
     * status, it uses that old value to set the IsPreviousStatusNeedUpdate flag. A stored
     * "need_update" adds the flag, a stored "download" removes it, and any other status leaves it
     * as it was. Progress is written only if a ProgressComponent is already present.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        val downloadable = componentData[DownloadableComponent::class.java]?.downloadable ?: return
        val progress = getProgress(downloadable)
        val status = getStatus(downloadable)
        componentData[ProgressComponent::class.java]?.count = progress.toFloat()
        componentData[DownloadStatusStringComponent::class.java]?.let {
            if(it.status == "need_update"){
                componentData += IsPreviousStatusNeedUpdate
            }
            if(it.status == "download"){
                componentData -= IsPreviousStatusNeedUpdate
            }
            it.status = status
        }
    }

    /**
     * Uses a strict comparison, so a size exactly equal to the free space returns false.
     */
    fun hasFreeSpace(size: Long): Boolean {
        val freeSpace = memoryService.getStorageInfo().first
        return freeSpace > size
    }

    fun download(downloadable: Downloadable) {
        downloadManager.download(downloadable)
    }

    fun pauseDownloading(id: Int, type: String) {
        downloadManager.pause(id, type)
    }

    fun removeDownloading(id: Int, type: String, downloadable: Downloadable) {
        downloadManager.remove(id, type, downloadable)
    }

    /**
     * May be null; isEmptyQueue below relies on that null meaning the queue is empty.
     */
    fun getCurrentDownloadable() = downloadManager.lastDownloadable

    fun getStatus(downloadable: Downloadable): String {
        return downloadManager.getStatus(downloadable)
    }

    private fun getProgress(downloadable: Downloadable): Int {
        return downloadManager.getActualProgress(downloadable)
    }

    fun downloadImmediately(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    fun isEmptyQueue() = downloadManager.lastDownloadable == null

    /**
     * Adds up IsFileComponent sizes for materials whose status is anything other than "download".
     * Materials without a DownloadableComponent are skipped, and a material without a size counts
     * as 0. If formatting returns null, the result is an empty string.
     */
    fun getTotalSizeMB(materials: Map<ComponentData, List<ComponentData>>): String {
        val notDownloadedMaterials = materials.flatMap { it.value }.filter {
            val downloadable = it[DownloadableComponent::class.java]?.downloadable ?: return@filter false
            val status = getStatus(downloadable)
            status != "download"
        }
        val bytes = notDownloadedMaterials.sumOf {
            it[IsFileComponent::class.java]?.size ?: 0L
        }
        return FileSizeUtils.readableFileSizeAdvertised(
            bytes,
            stringProvider.sizeUnitList
        ) ?: ""
    }

    /**
     * The complement of getTotalSizeMB: it counts only materials whose status is exactly
     * "download", with the same skipping and zero rules.
     */
    fun getTotalDownloadedSizeMB(materials: Map<ComponentData, List<ComponentData>>): String {
        val downloadedMaterials = materials.flatMap { it.value }.filter {
            val downloadable = it[DownloadableComponent::class.java]?.downloadable ?: return@filter false
            val status = getStatus(downloadable)
            status == "download"
        }
        val bytes = downloadedMaterials.sumOf {
            it[IsFileComponent::class.java]?.size ?: 0L
        }
        return FileSizeUtils.readableFileSizeAdvertised(
            bytes,
            stringProvider.sizeUnitList
        ) ?: ""
    }

    /**
     * Each of the status checks below flattens all materials and asks the manager for each one's
     * status until one matches, skipping materials that have no downloadable. This one matches
     * "downloading".
     */
    fun hasWithDownloadingStatusMaterials(materials: Map<ComponentData, List<ComponentData>>) =
        materials.flatMap { it.value }.any {
            getStatus(it[DownloadableComponent::class.java]?.downloadable ?: return@any false) == "downloading"
        }

    fun hasWithInQueueStatusMaterials(materials: Map<ComponentData, List<ComponentData>>) =
        materials.flatMap { it.value }.any {
            getStatus(it[DownloadableComponent::class.java]?.downloadable ?: return@any false) == "in_queue"
        }

    /**
     * Matches only "error_network"; a material in "error_no_space" does not make this return true.
     */
    fun hasWithErrorStatusMaterials(materials: Map<ComponentData, List<ComponentData>>) =
        materials.flatMap { it.value }.any {
            getStatus(it[DownloadableComponent::class.java]?.downloadable ?: return@any false) == "error_network"
        }

    /**
     * The manager's "none" status is what this check treats as needing a download.
     */
    fun hasWithNeedDownloadStatusMaterials(materials: Map<ComponentData, List<ComponentData>>) =
        materials.flatMap { it.value }.any {
            getStatus(it[DownloadableComponent::class.java]?.downloadable ?: return@any false) == "none"
        }

    fun hasWithPausedStatusMaterials(materials: Map<ComponentData, List<ComponentData>>) =
        materials.flatMap { it.value }.any {
            getStatus(it[DownloadableComponent::class.java]?.downloadable ?: return@any false) == "paused"
        }

    fun hasWithNeedUpdateStatusMaterials(materials: Map<ComponentData, List<ComponentData>>) =
        materials.flatMap { it.value }.any {
            getStatus(it[DownloadableComponent::class.java]?.downloadable ?: return@any false) == "need_update"
        }

    fun hasWithDownloadedStatusMaterials(materials: Map<ComponentData, List<ComponentData>>) =
        materials.flatMap { it.value }.any {
            getStatus(it[DownloadableComponent::class.java]?.downloadable ?: return@any false) == "download"
        }

    fun updateStatus(id: Int, type: String, status: String) {
        downloadManager.updateStatus(id, type, status)
    }

    /**
     * Only SEARCH_VIEW is compared in getSubCategories; every other type value, CATEGORY_VIEW
     * included, takes the same branch.
     */
    companion object {
        const val SEARCH_VIEW = 0
        const val CATEGORY_VIEW = 2
    }
}
