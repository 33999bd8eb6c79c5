/*
 * Fetches update stamps for trainings and categories from the learning API and compares them with
 * what the compound provider already holds. The comparison yields which trainings and categories
 * were removed or changed, and which training statistics are newer. addToDatabase writes these id
 * lists into the in-memory updatedAtData, which getFromCache then returns. As a result,
 * getFromCache gives useful lists only after addToDatabase has run. Database reads return an empty
 * object and addToCache does nothing, so the results live only in this singleton.
 */
package com.elberex.learn.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.repository.DataRepository
import com.elberex.learn.services.api.LearnApiInteractorService
import com.elberex.learn.services.api.dto.training.TrainingsAndCategoriesUpdateDTO

import javax.inject.Inject
import javax.inject.Singleton

import retrofit2.HttpException

/**
 * Singleton scope means every injection point shares the same updatedAtData instance.
 */
@Singleton
class LearnUpdateRepository @Inject constructor(
    val api: LearnApiInteractorService,
    mapper: LearnNetworkUpdatedAtMapper
) : DataRepository<LearnNetworkUpdatedAtData, LearnUpdatedAtData>(
    null, mapper
) {
    /**
     * A single mutable object kept across calls: addToDatabase overwrites its five id lists, and
     * getFromCache hands out this same instance.
     */
    private var updatedAtData = LearnUpdatedAtData()
    /**
     * Looked up when the repository is constructed, so the application assembly must already be
     * able to supply it at that time.
     */
    private val compoundProvider = BaseApp.getApplication().assembly
        .getInstance(LearnCompoundProvider::class.java)
    private val errorChecker = BaseApp.getApplication().assembly
        .getInstance(ErrorChecker::class.java)

    override suspend fun getFromCache(vararg args: Any): LearnUpdatedAtData = updatedAtData

    /**
     * Returns a fresh empty object on every call, so results of the last comparison are not
     * reachable through a database read.
     */
    override suspend fun getFromDatabase(vararg args: Any): LearnUpdatedAtData =
        LearnUpdatedAtData()

    override suspend fun getFromNetwork(vararg args: Any): LearnNetworkUpdatedAtData {

        // The cast below throws if the response carries no success value.
        val data = api.getUpdatedAtContentAndStatistics()

        val updates = data.success as TrainingsAndCategoriesUpdateDTO
        return LearnNetworkUpdatedAtData(updates.trainings, updates.categories)

    }

    /**
     * Ids of stored items missing from the network lists become deletions; network items that are
     * newer or not stored at all become updates.
     */
    override suspend fun addToDatabase(dbModel: LearnUpdatedAtData, vararg args: Any) {
        val oldTrainings = compoundProvider.getTrainingsUpdatesByIds()
        val oldTrainingStatistics = oldTrainings.map { it.trainingStatistic }
        val oldCategories = compoundProvider.categories

        /**
         * находим id тренингов не присутствующих в последнем запросе в тренингах
         */
        val idsOldTrainingsNotInNetwork = oldTrainings.filter { old ->
            dbModel.networkTrainingsUpdatedAt.none { it.id == old.id }
        }.map { it.id }

        val idsOldCategoriesNotInNetwork = oldCategories.filter { old ->
            dbModel.networkCategoriesUpdateAt.none { it.id == old.id }
        }.map { it.id }

        /**
         * сохраняем значения полученные во флаге ISNEW
         */
        compoundProvider.updateIsNews(
            dbModel.networkTrainingsUpdatedAt.map { it.id to (it.isNew == 1) }
        )

        /**
         * список id изменившихся тренингов
         * берем текущий список данных(старый) и проверяем даталайны
         * с новым(если дата в новом больше чем старая то штмаем в список измененнх)
         */
        val idsOldChangedTrainingsUpdate = dbModel.networkTrainingsUpdatedAt
            .filter { new ->
                oldTrainings.find { new.id == it.id }
                    ?.let {
                        // Example: network updatedAt 5 against stored 3 is listed, while equal
                        // values are not. A training absent from storage makes find return null,
                        // and the elvis counts it as changed.
                        new.updatedAt > it.updatedAt
                    } ?: true
            }.map { it.id }

        /**
         * список id изменившихся тренингов статистики
         * берем текущий список данных(старый) и проверяем даталайны
         * с новым(если дата в новом больше чем старая то штмаем в список измененнх)
         */
        val idsOldChangedTrainingsStatisticUpdate = dbModel.networkTrainingsUpdatedAt
            .filter { new ->
                oldTrainingStatistics.find { new.id == it?.id }
                    ?.let {
                        // Stored statistics may be null, hence it?.id. A training with no stored
                        // statistic counts as changed, while a network timestamp of 10 against a
                        // stored 10 is not listed.
                        new.timestamp > it.timestamp
                    } ?: true
            }.map { it.id }

        // Applies the same rule as for trainings, so categories that are not yet stored appear in
        // the updated list.
        val idsOldChangedCategoriesUpdate = dbModel.networkCategoriesUpdateAt
            .filter { new ->
                oldCategories.find { new.id == it.id }
                    ?.let {
                        new.updatedAt > it.updatedAt
                    } ?: true
            }.map { it.id }

        // The lists are assigned only after all of them are computed, so an exception thrown
        // earlier leaves the previous results untouched.
        updatedAtData.deletedAtTrainings = idsOldTrainingsNotInNetwork
        updatedAtData.updatedAtTrainings = idsOldChangedTrainingsUpdate
        updatedAtData.updateTimestampStatistic = idsOldChangedTrainingsStatisticUpdate
        updatedAtData.deletedAtCategories = idsOldCategoriesNotInNetwork
        updatedAtData.updatedAtCategories = idsOldChangedCategoriesUpdate
    }

    override suspend fun addToCache(model: LearnUpdatedAtData, vararg args: Any) {
        //do nothing
    }

    /**
     * Any Throwable from reading the body or from checkError is caught and only printed, so
     * onError itself never throws.
     */
    override fun onError(e: HttpException) {
        try {
            // Nothing is checked when the response or its error body is null.
            e.response()?.errorBody()?.string()?.let { errorChecker.checkError(it) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
