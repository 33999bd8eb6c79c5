/*
 * Assembles the info section's category, subcategory and material tree from separate local stores
 * and keeps those stores in step. Most read paths load the parent rows, fetch each related table
 * once using the whole list of parent ids, then attach children, statistics, favorite flags and
 * download records onto the loaded objects. Server statistics are combined with locally recorded
 * "is new" and view-date entries, and the local entries take precedence. Write paths add or delete
 * rows across the stores, cascade deletes from categories down to materials, and turn the tree
 * into download items for the downloads handler.
 */
package com.elberex.info.data.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.matched
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.services.repo.InfoDatabaseData

import javax.inject.Singleton

/**
 * Holds no state beyond the store references below. Every result is rebuilt from the stores on
 * each call, and the loaded objects are mutated with their related data before being returned.
 */
@Singleton
class InfoCompoundProvider {
    /**
     * Each store is resolved from the application's assembly when this object is constructed, so
     * the assembly must already be able to supply all of them at that point.
     */
    private val categoriesProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryProvider::class.java)
    private val categoryStatisticsProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryStatisticProvider::class.java)
    private val subCategoriesProvider = BaseApp.getApplication().assembly.getInstance(InfoSubCategoryProvider::class.java)
    private val materialsProvider = BaseApp.getApplication().assembly.getInstance(InfoMaterialProvider::class.java)
    private val materialStatisticProvider = BaseApp.getApplication().assembly.getInstance(InfoMaterialStatisticProvider::class.java)
    private val categoryIsNewProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryIsNewProvider::class.java)
    private val categoryViewDateProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryViewDateProvider::class.java)
    private val materialIsNewProvider = BaseApp.getApplication().assembly.getInstance(InfoMaterialIsNewProvider::class.java)
    private val materialViewDateProvider = BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)
    private val favoritesCompoundProvider = BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
    private val downloadsProvider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    private val downloadsHandler = BaseApp.getApplication().assembly.getInstance(DownloadsHandler::class.java)

    /**
     * With no ids every category is loaded; otherwise only the matching ones. Each related table
     * is then queried once with the whole id list, in hierarchy order: subcategories by the
     * category ids, materials by the subcategory ids, and material statistics, local flags,
     * favorites and downloads by the material ids. An id that matches nothing is simply absent
     * from the result.
     */
    fun getCategories(vararg categoryIds: Int): List<InfoCategory> {
        val categories =
            if (categoryIds.isNotEmpty()) {
                categoriesProvider.getListByIds(categoryIds.toList(), "id")
            } else {
                categoriesProvider.list
            }
        val categoryStatistics = categoryStatisticsProvider.getListByIds(categories.map { it.id }, "id")
        val categoriesOfflineIsNew = categoryIsNewProvider.getListByIds(categories.map { it.id }, "id")
        val categoriesOfflineViewDate = categoryViewDateProvider.getListByIds(categories.map { it.id }, "id")
        val subCategories = subCategoriesProvider.getListByIds(categories.map { it.id }, "category_id")
        val materials = materialsProvider.getListByIds(subCategories.map { it.id }, "subcategoryId")
        val materialStatistics = materialStatisticProvider.getListByIds(materials.map { it.id }, "id")
        val materialOfflineIsNew = materialIsNewProvider.getListByIds(materials.map { it.id }, "id")
        val materialsOfflineViewDate = materialViewDateProvider.getListByIds(materials.map { it.id }, "id")
        // Favorites are looked up under the "info" entity type even though the ids passed are
        // material ids.
        val favorites = favoritesCompoundProvider.getFavorites("info", materials.map { it.id })
        // Categories and materials are registered under different entity types, "info" and
        // "info_material", so both lists are fetched and concatenated.
        val downloads =
            downloadsProvider.getByEntityIds(categories.map { EntityKey("info", it.id) }) +
                    downloadsProvider.getByEntityIds(materials.map { EntityKey("info_material", it.id) })

        return prepareCategories(
            categories,
            downloads,
            categoryStatistics,
            categoriesOfflineIsNew,
            categoriesOfflineViewDate,
            subCategories,
            materials,
            materialStatistics,
            materialOfflineIsNew,
            materialsOfflineViewDate,
            favorites.map { it.id.entityId }
        )
    }

    /**
     * Turns the flat lists into lookups keyed by id or parent id, then walks the categories once,
     * so each assignment is a map lookup instead of a scan. A category with no subcategories, or a
     * subcategory with no materials, gets an empty list rather than null. A missing statistic or
     * download leaves the field null.
     */
    private fun prepareCategories(
        categories: List<InfoCategory>,
        downloads: List<Download>,
        categoryStatistics: List<InfoCategoryStatistic>,
        categoryOfflineIsNews: List<InfoCategoryIsNew>,
        categoryOfflineViewDates: List<InfoCategoryViewDate>,
        subCategories: List<InfoSubCategory>,
        materials: List<InfoMaterial>,
        materialStatistics: List<InfoMaterialStatistic>,
        materialOfflineIsNews: List<InfoMaterialIsNew>,
        materialOfflineViewDates: List<InfoMaterialViewDate>,
        favoriteMaterialIds: List<Int>,
    ): List<InfoCategory> {
        // If the statistics list holds two entries with the same id, the later one wins here.
        val categoryStatisticMap = mutableMapOf<Int, InfoCategoryStatistic>()
        mergeCategoryStatistic(categoryStatistics, categoryOfflineIsNews, categoryOfflineViewDates).forEach {
            categoryStatisticMap[it.id] = it
        }
        // Example: subcategories with categoryId 1, 1 and 2 give {1=[a, b], 2=[c]}; category 3
        // then falls back to an empty list.
        val subCategoriesMap = subCategories.groupBy { it.categoryId }
        // Category and material downloads share one map keyed by the full entity key, so a category
        // and a material with the same numeric id stay separate.
        val downloadsMap = mutableMapOf<Any?, Download>()
        // Downloads are appended categories first, then materials.
        downloads.forEach { download -> downloadsMap.put(download.id, download) }
        val materialsMap = materials.groupBy { it.subcategoryId }
        val materialStatisticMap = mutableMapOf<Int, InfoMaterialStatistic>()
        mergeMaterialStatistic(materialStatistics, materialOfflineIsNews, materialOfflineViewDates).forEach {
            materialStatisticMap[it.id] = it
        }
        categories.forEach { category ->
            category.statistic = categoryStatisticMap[category.id]
            // Looks up by the "info" entity key, so category ids never clash with material ids
            // in downloadsMap.
            category.download = downloadsMap[EntityKey("info", category.id)]
            category.subcategories = subCategoriesMap[category.id] ?: emptyList()
            category.subcategories.forEach { subCategory ->
                subCategory.materials = materialsMap[subCategory.id] ?: emptyList()
                subCategory.materials.forEach { material ->
                    material.statistic = materialStatisticMap[material.id]
                    // This is a list scan per material over the favorite ids collected in
                    // getCategories.
                    material.isFavorite = favoriteMaterialIds.contains(material.id)
                    material.download = downloadsMap[EntityKey("info_material", material.id)]
                }
            }
        }
        // Returns the same list that was passed in, now carrying its children and per-item data.
        return categories
    }

    /**
     * Follows the same pattern as getCategories one level down, without categories or download
     * records. Materials get statistics and favorite flags, but their download field is not set
     * here.
     */
    fun getSubCategories(vararg subCategoryIds: Int): List<InfoSubCategory> {
        val subCategories =
            if (subCategoryIds.isNotEmpty()) {
                subCategoriesProvider.getListByIds(subCategoryIds.toList(), "id")
            } else {
                subCategoriesProvider.list
            }
        // Materials are looked up by the ids of the loaded subcategories, so a call with no ids
        // returns every subcategory with its materials attached.
        val materials = materialsProvider.getListByIds(subCategories.map { it.id }, "subcategoryId")
        val materialStatistics = materialStatisticProvider.getListByIds(materials.map { it.id }, "id")
        val materialOfflineIsNew = materialIsNewProvider.getListByIds(materials.map { it.id }, "id")
        val materialsOfflineViewDate = materialViewDateProvider.getListByIds(materials.map { it.id }, "id")
        val favorites = favoritesCompoundProvider.getFavorites("info", materials.map { it.id })

        val materialsMap = materials.groupBy { it.subcategoryId }
        val materialStatisticMap = mutableMapOf<Int, InfoMaterialStatistic>()
        mergeMaterialStatistic(materialStatistics, materialOfflineIsNew, materialsOfflineViewDate).forEach {
            materialStatisticMap[it.id] = it
        }

        subCategories.forEach { subCategory ->
            subCategory.materials = materialsMap[subCategory.id] ?: emptyList()
            subCategory.materials.forEach { material ->
                material.statistic = materialStatisticMap[material.id]
                // The favorite check scans the whole favorites list for each material.
                material.isFavorite = favorites.any { it.id.entityId == material.id }
            }
        }

        return subCategories
    }

    /**
     * Writes only the server-side tables. Local "is new" and view-date records are left as they
     * are, so earlier local marks keep overriding the refreshed statistics.
     */
    fun addAll(model: InfoDatabaseData) {
        categoriesProvider.addList(model.categories)
        categoryStatisticsProvider.addList(model.categoryStatistics)
        subCategoriesProvider.addList(model.subCategories)
        materialsProvider.addList(model.materials)
        materialStatisticProvider.addList(model.materialStatistics)
    }

    /**
     * Rebuilds download descriptors for the requested categories, or for all of them when ids is
     * empty, and hands the full batch to the downloads handler in a single call.
     */
    fun recalculateDownloadables(ids: List<Int>) {
        // Falls back to module id 0 when the "infos" support module has no configuration.
        val supportModuleId =
            BaseApp
                .getApplication()
                .assembly
                .getInstance(ConfigurationManager::class.java)
                .getSupportModuleConfiguration("infos")
                ?.id ?: 0
        val downloads =
            mutableListOf<ItemDownload>()
        // A category that has html is downloaded as one unit under its "info" key. A category
        // without html contributes one item per material under "info_material" keys instead, and
        // the category itself gets no item.
        getCategories(*ids.toIntArray()).forEach { category ->
            if (category.html != null) {
                // Category downloadables take the device's tablet flag from the named Boolean
                // binding; material downloadables are recalculated without it.
                category.recalculateDownloadable(BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java))
                downloads.add(
                    ItemDownload(
                        id = EntityKey("info", category.id),
                        name = category.title,
                        moduleId = supportModuleId,
                        image = category.image,
                        downloadable = category.downloadable as Downloadable,
                        updatedAt = category.updatedAt
                    )
                )
            } else {
                category.subcategories.forEach {
                    it.materials.forEach { material ->
                        material.recalculateDownloadable()
                        downloads.add(
                            ItemDownload(
                                id = EntityKey("info_material", material.id),
                                name = material.title,
                                moduleId = supportModuleId,
                                image = material.image,
                                downloadable = material.downloadable as Downloadable,
                                updatedAt = material.updatedAt
                            )
                        )
                    }
                }
            }
        }
        downloadsHandler.handle(downloads)
    }

    /**
     * Only categories without html are considered. For those, the keys of downloads already
     * recorded for the category and for each of its materials are collected. Categories or
     * materials with no download record are skipped.
     */
    fun recalculateMigratedDownloadable(ids: List<Int>) {
        val migratedCategories = mutableListOf<EntityKey>()
        val migratedMaterials = mutableListOf<EntityKey>()
        getCategories(*ids.toIntArray()).forEach { category ->
            if (category.html == null) {
                category.download?.let { migratedCategories.add(it.id) }
                category.subcategories.forEach { subCategory ->
                    subCategory.materials.forEach { material ->
                        material.download?.let { migratedMaterials.add(it.id) }
                    }
                }
            }
        }
        // The handler takes the material keys first and the category keys second.
        downloadsHandler.updateDownloadables(migratedMaterials, migratedCategories)
    }

    /**
     * Cascades down the hierarchy: category rows and their statistics go first, then the
     * subcategories found by category_id, then their materials through deleteSubCategories.
     */
    fun deleteCategories(ids: List<Int>) {
        categoriesProvider.deleteListByIds(ids, "id")
        categoryStatisticsProvider.deleteListByIds(ids, "id")
        // This query runs after the categories are deleted but before the subcategories are, so
        // the subcategory rows are still there to be found.
        val subCategories = subCategoriesProvider.getListByIds(ids, "category_id")
        deleteSubCategories(subCategories.map { it.id })

        // downloads are marked for removal two days from now
        downloadsProvider.updateDeleteTimeByIds(
            ids.map { EntityKey("info", it) },
            System.currentTimeMillis() + 172800000L
        )
    }

    /**
     * Subcategory rows are deleted before their materials are looked up. The lookup is on the
     * materials table by subcategoryId, which that delete does not affect.
     */
    fun deleteSubCategories(ids: List<Int>) {
        subCategoriesProvider.deleteListByIds(ids, "id")
        val materials = materialsProvider.getListByIds(ids, "subcategoryId")
        deleteMaterials(materials.map { it.id })
    }

    /**
     * Removes material rows and their server statistics; local is-new and view-date records stay.
     */
    fun deleteMaterials(ids: List<Int>) {
        materialsProvider.deleteListByIds(ids, "id")
        materialStatisticProvider.deleteListByIds(ids, "id")
    }

    /**
     * Writes into the same store that getCategories reads statistics from, so the next read merges
     * these values with the local overrides.
     */
    fun updateCategoryStatistics(statisitcs: List<InfoCategoryStatistic>) {
        categoryStatisticsProvider.addList(statisitcs)
    }

    fun updateMaterialStatistics(statistics: List<InfoMaterialStatistic>) {
        materialStatisticProvider.addList(statistics)
    }

    /**
     * Schedules removal of the category downloads only, keyed as "info" entities; no category rows
     * are deleted here.
     */
    fun setInfoDelete(ids: List<Int>) {
        // downloads are marked for removal two days from now
        downloadsProvider.updateDeleteTimeByIds(
            ids.map { EntityKey("info", it) },
            System.currentTimeMillis() + 172800000L
        )
    }

    fun getCategoriesUpdates() = categoriesProvider.getUpdates()

    fun getSubCategoriesUpdates() = subCategoriesProvider.getUpdates()

    fun getMaterialsUpdates() = materialsProvider.getUpdates()

    /**
     * The merged result has one entry per stored server statistic. An id with only local records
     * and no server statistic yields nothing.
     */
    fun getMaterialStatistic(vararg ids: Int): List<InfoMaterialStatistic> {
        val onlineStatistic = materialStatisticProvider.getListByIds(ids.toList(), "id")
        val offlineIsNew = materialIsNewProvider.getListByIds(ids.toList(), "id")
        val offlineViewDate = materialViewDateProvider.getListByIds(ids.toList(), "id")

        return mergeMaterialStatistic(onlineStatistic, offlineIsNew, offlineViewDate)
    }

    /**
     * Mutates the server statistic objects in place and returns the same list. Any local "is new"
     * record for an id, whatever it contains, clears the isNew flag, and a local view date
     * replaces the server one. Example: server {id 7, isNew true, viewDate 100} with a local
     * is-new record for 7 and a local view date of 250 becomes {id 7, isNew false, viewDate 250}.
     */
    private fun mergeCategoryStatistic(
        onlineStatistics: List<InfoCategoryStatistic>,
        offlineIsNew: List<InfoCategoryIsNew>,
        offlineViewDate: List<InfoCategoryViewDate>
    ): List<InfoCategoryStatistic> {
        val offlineIsNewMap = mutableMapOf<Int, InfoCategoryIsNew>()
        offlineIsNew.forEach { offlineIsNewMap[it.id] = it }

        val offlineViewDateMap = mutableMapOf<Int, InfoCategoryViewDate>()
        offlineViewDate.forEach { offlineViewDateMap[it.id] = it }

        onlineStatistics.forEach { stat ->
            if (null != offlineIsNewMap[stat.id]) {
                stat.isNew = false
            }

            offlineViewDateMap[stat.id]?.let {
                stat.viewDate = it.viewDate
            }
        }

        return onlineStatistics
    }

    /**
     * Material counterpart of mergeCategoryStatistic, with the same override rules.
     */
    private fun mergeMaterialStatistic(
        onlineStatistics: List<InfoMaterialStatistic>,
        offlineIsNew: List<InfoMaterialIsNew>,
        offlineViewDate: List<InfoMaterialViewDate>
    ): List<InfoMaterialStatistic> {
        val offlineIsNewMap = mutableMapOf<Int, InfoMaterialIsNew>()
        offlineIsNew.forEach { offlineIsNewMap[it.id] = it }

        val offlineViewDateMap = mutableMapOf<Int, InfoMaterialViewDate>()
        offlineViewDate.forEach { offlineViewDateMap[it.id] = it }

        onlineStatistics.forEach { stat ->
            if (null != offlineIsNewMap[stat.id]) {
                stat.isNew = false
            }

            offlineViewDateMap[stat.id]?.let {
                stat.viewDate = it.viewDate
            }
        }

        return onlineStatistics
    }

    /**
     * Applies the same local overrides as mergeCategoryStatistic to one id. When no server
     * statistic is stored, it returns a default marked new with view date 0, and the local records
     * for that id are not applied to it.
     */
    fun getCategoryStatistic(id: Int): InfoCategoryStatistic {
        val stat = categoryStatisticsProvider.getObject(id)
        val viewDate = categoryViewDateProvider.getObject(id)

        viewDate?.let {
            stat?.viewDate = it.viewDate
        }
        if (null != categoryIsNewProvider.getObject(id)) {
            stat?.isNew = false
        }

        return stat ?: InfoCategoryStatistic(id = id, isNew = true, viewDate = 0)
    }

    /**
     * Local view dates written here override the server view date in the merge steps above; the
     * server statistic table is not touched.
     */
    fun addCategoryStatisticView(value: InfoCategoryViewDate) {
        categoryViewDateProvider.addObject(value)
    }

    /**
     * The presence of a record stored here is enough to make the merges report the category as not
     * new.
     */
    fun addCategoryStatisticIsNew(value: InfoCategoryIsNew) {
        categoryIsNewProvider.addObject(value)
    }

    fun addMaterialStatisticView(value: InfoMaterialViewDate) {
        materialViewDateProvider.addObject(value)
    }

    fun addMaterialStatisticIsNew(value: InfoMaterialIsNew) {
        materialIsNewProvider.addObject(value)
    }

    /**
     * Favorite flags are set on each material, and statistics are merged with local overrides
     * before the two lists are joined on id.
     */
    fun getMaterialsById(vararg id: Int): List<InfoMaterial> {
        val materials = materialsProvider.getListByIds(id.toList(), "id")
        val favorites = favoritesCompoundProvider.getFavorites("info", id.toList())
        val statistics = getMaterialStatistic(*id)

        materials.forEach { material ->
            material.isFavorite = favorites.any { it.id.entityId == material.id }
        }

        // Pairs produced by matched that have no material are dropped. Each remaining material
        // gets the statistic it was paired with.
        return materials.matched(statistics) { material, statistic -> material.id == statistic.id }
            .mapNotNull { (material, statistic) ->
                material?.apply { this.statistic = statistic }
            }
    }

    fun getDownloadableList() = categoriesProvider.getDownloadableList()

    fun getCategoryName(id: Int) = categoriesProvider.getCategoryName(id)

    /**
     * Empties both the server-side tables and the local is-new and view-date tables; download
     * records are not touched here.
     */
    fun clear() {
        categoriesProvider.deleteAll()
        categoryStatisticsProvider.deleteAll()
        subCategoriesProvider.deleteAll()
        materialsProvider.deleteAll()
        materialStatisticProvider.deleteAll()

        categoryIsNewProvider.deleteAll()
        categoryViewDateProvider.deleteAll()
        materialIsNewProvider.deleteAll()
        materialViewDateProvider.deleteAll()
    }

    /**
     * Subtracts the number of local is-new records from the stores' new counts for categories and
     * materials. Example: 10 new categories, 3 local category records, 5 new materials and 2 local
     * material records give (10 − 3) + (5 − 2) = 10. Local records are counted as a whole, not
     * matched against which items are new.
     */
    fun getNewCount(): Int {
        val onlineCatStatisticCount = categoryStatisticsProvider.getNewCount()
        val catIsNewCount = categoryIsNewProvider.getSize()
        val onlineMatStatisticCount = materialStatisticProvider.getNewCount()
        val matIsNewCount = materialIsNewProvider.getSize()

        return (onlineCatStatisticCount - catIsNewCount + (onlineMatStatisticCount - matIsNewCount)).toInt()
    }

    /**
     * Builds a single-branch tree for one material. Its category holds only that subcategory, and
     * the subcategory holds only that material, replacing any children those objects had.
     */
    fun getHierarchyByMaterialId(id: Int): InfoCategory {
        val material = materialsProvider.getObject(id)
        val subCategory = subCategoriesProvider.getObject(material.subcategoryId)
        val category = categoriesProvider.getObject(subCategory.categoryId)

        subCategory.materials = arrayListOf(material)
        category.subcategories = arrayListOf(subCategory)

        return category
    }
}
