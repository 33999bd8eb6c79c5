/*
 * Works out which info categories, subcategories and materials must be refreshed or removed
 * locally, by comparing server update records with those the compound provider holds.
 * getFromNetwork fetches the records. addToDatabase receives them inside an InfoUpdatesData,
 * writes category and material statistics, then stores update and delete id lists in the shared
 * updatedData. getFromCache hands out that same instance, so its lists are filled only after
 * addToDatabase has run, and each run overwrites them.
 */
package com.elberex.info.services.repo

import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.api.InfoApiInteractorService
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

@Singleton
class InfoUpdateRepository @Inject constructor(mapper: InfoNetworkUpdatedAtMapper) :
    DataRepository<InfoUpdatesNetworkData, InfoUpdatesData>(
        null,
        mapper
    ) {

    private val api = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)
    private val errorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)
    /**
     * Never reassigned: getFromCache returns this object, and addToDatabase replaces its six id
     * lists while its network lists stay empty.
     */
    private var updatedData = InfoUpdatesData()
    private var compoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)

    override suspend fun getFromCache(vararg data: Any): InfoUpdatesData {
        return updatedData
    }

    /**
     * Returns a new empty instance, so nothing returned here reflects stored data.
     */
    override suspend fun getFromDatabase(vararg data: Any): InfoUpdatesData {
        return InfoUpdatesData()
    }

    override suspend fun getFromNetwork(vararg data: Any): InfoUpdatesNetworkData {
        val updates = api.getUpdatesInfoKt()
        // The response lists are passed through unchanged and may be null.
        return InfoUpdatesNetworkData(updates.categories, updates.subcategories, updates.materials)
    }

    override suspend fun addToDatabase(dbModel: InfoUpdatesData, vararg data: Any) {
        val currentCategory = compoundProvider.getCategoriesUpdates()
        val currentSubcategories = compoundProvider.getSubCategoriesUpdates()
        val currentMaterials = compoundProvider.getMaterialsUpdates()

        val newCategories = dbModel.networkCategories.map { it.id }
        val newSubcategories = dbModel.networkSubcategories.map { it.id }
        val newMaterials = dbModel.networkMaterials.map { it.id }

        // Local entries the server no longer reports are to be deleted
        val deleteCategories =
            currentCategory.filterNot { newCategories.contains(it.id) }.map { it.id }
        // Example: local ids 1, 2, 3 against server ids 2, 3, 4 give a delete list of 1.
        val deleteSubcategories =
            currentSubcategories.filterNot { newSubcategories.contains(it.id) }.map { it.id }
        val deleteMaterials =
            currentMaterials.filterNot { newMaterials.contains(it.id) }.map { it.id }

        // Statistics are written for each server category and material before any update list is
        // computed; subcategories get none.
        compoundProvider.updateCategoryStatistics(dbModel.networkCategories.map {
            InfoCategoryStatistic(
                it.id,
                it.isNew.toBoolean(),
                it.viewDate
            )
        })

        compoundProvider.updateMaterialStatistics(dbModel.networkMaterials.map {
            InfoMaterialStatistic(it.id, it.viewDate, it.isFavorite.toBoolean(), it.isNew.toBoolean())
        })

        // Server entries that are unknown locally or newer than the local copy need updating
        val updateCategories = dbModel.networkCategories.filter {
            // An id missing locally gives null, so ?: true includes it; otherwise only a strictly
            // newer updatedAt counts, e.g. server 12 over local 10 is included, but 10 over 10 is
            // not.
            currentCategory.find { s -> s.id == it.id }?.let { category ->
                it.updatedAt > category.updatedAt
            } ?: true
        }.map {
            it.id
        }
        val updateSubcategories = dbModel.networkSubcategories.filter {
            currentSubcategories.find { s -> s.id == it.id }?.let { category ->
                it.updatedAt > category.updatedAt
            } ?: true
        }.map {
            it.id
        }
        val updateMaterials = dbModel.networkMaterials.filter {
            currentMaterials.find { s -> s.id == it.id }?.let { category ->
                it.updatedAt > category.updatedAt
            } ?: true
        }.map {
            it.id
        }

        updatedData.updateCategoryIds = updateCategories
        updatedData.updateSubcategoryIds = updateSubcategories
        updatedData.updateMaterialIds = updateMaterials

        updatedData.deleteCategories = deleteCategories
        updatedData.deleteSubcategoriesIds = deleteSubcategories
        updatedData.deleteMaterialIds = deleteMaterials
    }

    override suspend fun addToCache(model: InfoUpdatesData, vararg data: Any) {
    }

    override fun onError(e: HttpException) {
        try {
            // A null response or body becomes an empty string; an UpdateException from the checker
            // is printed and not rethrown, while any other exception still propagates.
            errorChecker.checkError(e.response()?.errorBody()?.string().orEmpty())
        } catch (e1: UpdateException) {
            e1.printStackTrace()
        }
    }

}
