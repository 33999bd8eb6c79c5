/*
 * Gathers pending info statistics (category and material "is new" records and view dates) from
 * four local providers, sends them to the server and then deletes the stored records it is given.
 * getFromDatabase builds one InfoDatabaseModel from every provider's full list. addToNetwork makes
 * at most two API calls and returns only what the server confirmed. addToDatabase does not insert
 * anything; it removes the records in the given model from the same providers.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.SendRepository
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCategoryIsNewProvider
import com.elberex.info.data.providers.InfoCategoryViewDateProvider
import com.elberex.info.data.providers.InfoMaterialIsNewProvider
import com.elberex.info.data.providers.InfoMaterialViewDateProvider
import com.elberex.info.services.api.InfoApiInteractorService
import java.sql.SQLException
import javax.inject.Singleton

@Singleton
internal class InfoStatisticSendRepository :
    SendRepository<InfoNetworkModel, InfoNetworkModel, InfoDatabaseModel>(
        InfoNetworkToDatabaseMapper(),
        InfoDatabaseToSendMapper()
    ) {

    /**
     * Each dependency is fetched from the application assembly when the instance is constructed,
     * so the application must already be set up by then.
     */
    private val apiService: InfoApiInteractorService =
        BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)
    private val offlineCategoryIsNewProvider: InfoCategoryIsNewProvider =
        BaseApp.getApplication().assembly.getInstance(InfoCategoryIsNewProvider::class.java)
    private val offlineCategoryViewDateProvider: InfoCategoryViewDateProvider =
        BaseApp.getApplication().assembly.getInstance(InfoCategoryViewDateProvider::class.java)
    private val offlineMaterialIsNewProvider: InfoMaterialIsNewProvider =
        BaseApp.getApplication().assembly.getInstance(InfoMaterialIsNewProvider::class.java)
    private val offlineMaterialViewDateProvider: InfoMaterialViewDateProvider =
        BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)


    /**
     * args is ignored; each provider's whole list is read, so every pending record goes into one
     * model.
     */
    override suspend fun getFromDatabase(args: Array<Any?>): InfoDatabaseModel {
        val listCategoriesIsNew: List<InfoCategoryIsNew> = offlineCategoryIsNewProvider.list
        val listCategoriesViewDate: List<InfoCategoryViewDate> = offlineCategoryViewDateProvider.list
        val listMaterialsIsNew: List<InfoMaterialIsNew> = offlineMaterialIsNewProvider.list
        val listMaterialsViewDate: List<InfoMaterialViewDate> = offlineMaterialViewDateProvider.list
        return InfoDatabaseModel(
            listCategoriesIsNew,
            listCategoriesViewDate,
            listMaterialsIsNew,
            listMaterialsViewDate
        )
    }

    /**
     * A request is skipped only when both of its lists are empty; for example,
     * categoriesIsNewId=[3] with materialsIsNewId=[] still calls sendIsNew.
     */
    override suspend fun addToNetwork(model: InfoNetworkModel): InfoNetworkModel {
        val isNewResponse =
            if (model.categoriesIsNewId.isEmpty() && model.materialsIsNewId.isEmpty())
                null
            else
                apiService.sendIsNew(model.categoriesIsNewId, model.materialsIsNewId)
        val sendViewDateResponse =
            if (model.categoriesViewDate.isEmpty() && model.materialsViewDate.isEmpty())
                null
            else
                apiService.sendInfoView(model.categoriesViewDate, model.materialsViewDate)
        // These values come from the server's success section, not from the input, and fall back
        // to empty when the call was skipped or success is null.
        val categories = sendViewDateResponse?.success?.categories ?: emptyList()
        val materials = sendViewDateResponse?.success?.materials ?: emptyList()
        // "is new" ids count as sent only when the server answered with success == 1
        val categoriesIsNewId = if (isNewResponse?.success == 1)
            // A skipped call, or any success other than 1 such as 0, gives empty lists here.
            model.categoriesIsNewId else
            emptyList<Int>()
        val materialsIsNewId = if (isNewResponse?.success == 1) model.materialsIsNewId else
            emptyList<Int>()
        return InfoNetworkModel(categories, materials, categoriesIsNewId, materialsIsNewId)
    }

    /**
     * The body is empty, so errors passed here have no further effect.
     */
    override fun onError(error: Throwable) {
    }

    @Throws(SQLException::class)
    override suspend fun addToDatabase(model: InfoDatabaseModel) {
        // Deletions run in this order. If one throws SQLException, the later ones do not run.
        offlineCategoryIsNewProvider.deleteListObjects(model.categoriesIsNew)
        offlineCategoryViewDateProvider.deleteListObjects(model.categoriesViewDate)
        offlineMaterialIsNewProvider.deleteListObjects(model.materialsIsNew)
        offlineMaterialViewDateProvider.deleteListObjects(model.materialsViewDate)
    }
}
