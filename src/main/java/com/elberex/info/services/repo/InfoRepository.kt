/*
 * Loads info categories, subcategories and materials through a layered repository: a memory cache,
 * a local database reached through a compound provider, and the network API. Callers pass loosely
 * typed vararg arguments, and typed ID wrappers and an optional InfoUpdatesData are picked out of
 * them by runtime type. Network requests ask only for ids listed as updated, narrowed to any
 * requested ids. Database reads first apply the deletions carried by the same updates object.
 * After a database write, downloadable state is recalculated for the stored categories.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto
import com.elberex.info.services.api.InfoApiInteractorService
import retrofit2.HttpException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoRepository @Inject constructor(
    mapper: InfoNetworkMapper,
    storage: InfoMemoryStorage
) : DataRepository<InfoNetworkData, InfoDatabaseData>(storage, mapper) {

    private val api = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)

    private val errorChecker: ErrorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)

    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)

    private val downloadManager: DownloadManager by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
    }

    /**
     * Get categories from cache
     * @param args - category ids
     */
    override suspend fun getFromCache(vararg args: Any): InfoDatabaseData {
        val ids = getIds<CategoryID>(*args)

        // Falls back to an empty InfoDatabaseData when no memory storage is set.
        return memoryData?.getByIds(*ids) ?: InfoDatabaseData()
    }

    /**
     * Get categories from database
     * Delete info if app info was updated
     * @param args - category ids and optional info updates
     */
    override suspend fun getFromDatabase(vararg args: Any): InfoDatabaseData {
        val info = getInfoUpdatesData(*args)

        val deleteCategoryIds = info.deleteCategories
        val deleteSubCategoryIds = info.deleteSubcategoriesIds
        val deleteMaterialIds = info.deleteMaterialIds

        // Deletions run before the read below, so the returned categories are read after them;
        // deleted categories are also passed to setInfoDelete before being removed.
        if (deleteCategoryIds.isNotEmpty()) {
            compoundProvider.setInfoDelete(deleteCategoryIds)
            compoundProvider.deleteCategories(deleteCategoryIds)
        }

        if (deleteSubCategoryIds.isNotEmpty()) {
            compoundProvider.deleteSubCategories(deleteSubCategoryIds)
        }

        if (deleteMaterialIds.isNotEmpty()) {
            compoundProvider.deleteMaterials(deleteMaterialIds)
        }

        val ids = getIds<CategoryID>(*args)

        val categories = compoundProvider.getCategories(*ids)

        return InfoDatabaseData(categories = categories)
    }

    /**
     * An empty requested list means no filter, so every updated id is kept. Example: updateIds
     * [1,2,3] with requested [2,5] gives [2], and with requested [] gives [1,2,3]. The result
     * keeps the order of updateIds.
     */
    private fun chooseIds(
        updateIds: Collection<Int>,
        requestedIds: Collection<Int>
    ): List<Int> {
        return if (requestedIds.isNotEmpty()) {
            updateIds.filter { requestedIds.contains(it) }.toList()
        } else {
            updateIds.toList()
        }
    }

    /**
     * Get categories & subcategories & materials from network
     * @param args - category ids, subcategory ids, material ids, optional info updates
     */
    override suspend fun getFromNetwork(vararg args: Any): InfoNetworkData {
        val infoUpdates = getInfoUpdatesData(*args)
        val ids = getIds<CategoryID>(*args)
        val subCategoryIds = getIds<SubCategoryID>(*args)
        val materialIds = getIds<MaterialID>(*args)

        val categories = mutableListOf<CategoryDto>()
        val subcategories = mutableListOf<SubCategoryDto>()
        val materials = mutableListOf<MaterialDto>()

        val updateCategoryIds = chooseIds(infoUpdates.updateCategoryIds, ids.toMutableList())
        val updateSubcategoryIds = chooseIds(infoUpdates.updateSubcategoryIds, subCategoryIds.toMutableList())
        val updateMaterialIds = chooseIds(infoUpdates.updateMaterialIds, materialIds.toMutableList())

        // When no ids survive the filtering, the API is not called and empty lists are returned.
        if (updateCategoryIds.isEmpty() && updateSubcategoryIds.isEmpty() && updateMaterialIds.isEmpty()) {
            return InfoNetworkData(
                categories = categories,
                subCategories = subcategories,
                materials = materials
            )
        }

        val info  = api.getAllInfoByIds(updateCategoryIds, updateSubcategoryIds, updateMaterialIds)

        // A null list in the API response is treated as empty.
        categories += info.categories ?: listOf()
        subcategories += info.subcategories ?: listOf()
        materials += info.materials ?: listOf()

        return InfoNetworkData(
            categories = categories,
            subCategories = subcategories,
            materials = materials
        )
    }

    /**
     * Recalculate downloadable state of migrated materials
     * for all categories stored in the database
     */
    suspend fun migrateInfoMaterials() {
        // Called with no arguments, so no category ids reach getCategories and no InfoUpdatesData
        // is supplied. The ids of the categories that come back are then recalculated.
        val fromDatabase = getFromDatabase()

        compoundProvider.recalculateMigratedDownloadable(fromDatabase.categories.map { it.id })
    }

    override suspend fun addToDatabase(dbModel: InfoDatabaseData, vararg args: Any) {
        compoundProvider.addAll(dbModel)

        // Recalculation runs after addAll so that it works on the rows just stored.
        compoundProvider.recalculateDownloadables(dbModel.categories.map { category -> category.id })
    }

    override suspend fun addToCache(
        model: InfoDatabaseData,
        vararg args: Any
    ) {
        val ids = args.filterIsInstance<CategoryID>().map { it.id }

        // A call without any CategoryID replaces the whole cache. With ids, the model is added to
        // what the cache already holds.
        if (ids.isEmpty()) {
            memoryData?.clear()
        }

        memoryData?.add(model)
    }

    /**
     * The error body is read as a string, or as an empty string when it is missing, and passed to
     * errorChecker. An UpdateException is caught and only printed, so it does not reach the
     * caller, while other exceptions still propagate.
     */
    override fun onError(e: HttpException) {
        try {
            errorChecker.checkError(
                e.response()?.errorBody()
                    ?.string().orEmpty()
            )

        } catch (e: UpdateException) {
            /**
             * Case when it needs to update app
             */
            e.printStackTrace()
        }
    }

    /**
     * These wrappers keep three kinds of int id apart inside the same vararg list. getIds selects
     * them by subtype.
     */
    open class ID(val id: Int)

    class CategoryID(id: Int): ID(id)

    class SubCategoryID(id: Int): ID(id)

    class MaterialID(id: Int): ID(id)

    /**
     * The type must be reified so that filterIsInstance can check T at runtime, and reified type
     * parameters require inline.
     */
    private inline fun <reified T : ID> getIds(vararg args: Any): IntArray {
        return args.filterIsInstance<T>().map { it.id }.toIntArray()
    }


    fun clear() {
        memoryData?.clear()
    }

    /**
     * Only the first InfoUpdatesData among the arguments counts. If there is none, a default
     * instance is returned.
     */
    private fun getInfoUpdatesData(vararg path: Any): InfoUpdatesData {
        return path.filterIsInstance<InfoUpdatesData>().firstOrNull()
            ?: InfoUpdatesData()
    }
}
