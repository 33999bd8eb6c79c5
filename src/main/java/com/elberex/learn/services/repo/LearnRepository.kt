/*
 * Loads training, category and statistic data by overriding the DataRepository hooks for an
 * in-memory cache, the local database and the network API. Callers pass varargs that may include
 * ID wrappers, which narrow the request to those ids, and a LearnUpdatedAtData, which lists the
 * ids that were updated or deleted. The database step first removes deleted trainings and
 * categories, and the network step fetches only updated ids. The store step deletes old statistics
 * and content before inserting. HTTP error bodies go to the shared ErrorChecker.
 */
package com.elberex.learn.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.dto.training.TrainingCategoryDTO
import com.elberex.core.data.api.dto.training.TrainingDTO
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.learn.services.api.LearnApiInteractorService
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

@Singleton
internal class LearnRepository @Inject constructor(
    private val api: LearnApiInteractorService,
    private val compoundProvider: LearnCompoundProvider,
    mapper: TrainingsNetworkToDatabaseMapper,
    storage: LearnMemoryStorage
) : DataRepository<LearnNetworkModel, LearnDatabaseNewModel>(storage, mapper) {

    /**
     * This is looked up from the application assembly when the repository is built, so the
     * application must exist before this singleton is created.
     */
    private val errorChecker =
        BaseApp.getApplication().getAssembly().getInstance(ErrorChecker::class.java)

    override suspend fun getFromCache(args: Array<out Any>): LearnDatabaseNewModel {
        // With no memory data an empty model is returned. Otherwise only the entries for the ID
        // args are taken, for example args ID(3), ID(7) give getByIds(3, 7).
        return memoryData?.let { cache ->
            val ids = getIds(*args)
            cache.getByIds(*ids)
        } ?: run {
            LearnDatabaseNewModel()
        }
    }

    override suspend fun getFromDatabase(args: Array<out Any>): LearnDatabaseNewModel {
        // Deletions run before the read, so trainings the update data marks as deleted are not
        // returned.
        val data = getUpdatedAt(*args)
        if (data.deletedAtTrainings.isNotEmpty()) {
            compoundProvider.deleteTrainingsByIds(*data.deletedAtTrainings.toIntArray())
        }
        if (data.deletedAtCategories.isNotEmpty()) {
            compoundProvider.deleteCategoryByIds(*data.deletedAtCategories.toIntArray())
        }
        return LearnDatabaseNewModel(
            trainings = compoundProvider.getTrainingsByIds(
                *getIds(*args)
            )
        )
    }

    /**
     * Keeps the items of list that appear in needIds, in list's order. An empty needIds means no
     * filter, so list is returned as it is. For example, list [1, 2, 3] with needIds [2, 5] gives
     * [2].
     */
    private fun chooseIds(
        list: Collection<Int>,
        needIds: Collection<Int>
    ): Collection<Int> {
        var ids = list
        if (needIds.isNotEmpty()) {
            ids = list.mapNotNull {
                if (needIds.contains(it)) {
                    it
                } else {
                    null
                }
            }
        }
        return ids
    }

    override suspend fun getFromNetwork(args: Array<out Any>): LearnNetworkModel {
        val data = getUpdatedAt(*args)
        val categories = arrayListOf<TrainingCategoryDTO>()
        val trainings = arrayListOf<TrainingDTO>()
        val statistics = arrayListOf<TrainingStatisticUpdateDto>()
        val scorm = arrayListOf<ScormStatisticDto>()
        val ids = getIds(*args)
        // The same ID args filter trainings, categories and statistics alike.
        val updatedAtTrainings =
            chooseIds(data.updatedAtTrainings, ids.toList()).toList()
        val updatedAtCategories =
            chooseIds(data.updatedAtCategories, ids.toList()).toList()
        val updateStatistic =
            chooseIds(data.updateTimestampStatistic, ids.toList()).toList()
        if (updatedAtTrainings.isNotEmpty() || updatedAtCategories.isNotEmpty()) {
            val res = api.getTrainingByIdAsync(updatedAtTrainings, updatedAtCategories)
            // Each category is rebuilt with an empty list in its last field instead of being
            // copied as received.
            res.success?.categories?.forEach {
                categories.add(
                    TrainingCategoryDTO(
                        it.id,
                        it.order,
                        it.name,
                        it.updatedAt,
                        arrayListOf()
                    )
                )
            }
            res.success?.trainings?.toList()?.also(trainings::addAll)
        }
        // With no statistic ids, both statistic calls are skipped and those lists stay empty.
        if (updateStatistic.isEmpty()) {
            return LearnNetworkModel(categories, trainings, statistics, scorm)
        }
        val statisticModels = api.getStatisticByIdAsync(updateStatistic)
        statisticModels.success.also(statistics::addAll)
        val scormModels = api.getScormStatisticByIdAsync(updateStatistic)
        scormModels.success.also(scorm::addAll)
        return LearnNetworkModel(categories, trainings, statistics, scorm)
    }

    override suspend fun addToDatabase(dbModel: LearnDatabaseNewModel, args: Array<out Any>) {
        // Existing rows for the incoming ids are deleted before addAll, so new data replaces them
        // instead of sitting beside them.
        if (dbModel.trainingStatistics.isNotEmpty()) {
            val ids = dbModel.trainingStatistics.map { it.id }
            compoundProvider.deleteTrainingStatisticsByIds(*ids.toIntArray())
        }
        if (dbModel.trainings.isNotEmpty()) {
            val ids = dbModel.trainings.map { it.id }
            compoundProvider.deleteTrainingsContentByIds(*ids.toIntArray())
        }
        compoundProvider.addAll(dbModel)
    }

    override suspend fun addToCache(model: LearnDatabaseNewModel, args: Array<out Any>) {
        // A request with no ID args counts as a full load, so the cache is emptied first. With
        // ids, the model is added to what is already held.
        if (getIds(*args).isEmpty()) {
            memoryData?.clear()
        }
        memoryData?.add(model)
    }

    override fun onError(e: HttpException) {
        try {
            // An UpdateException from the checker is caught and only printed, so it does not
            // propagate.
            e.response()?.errorBody()?.string()?.let { errorChecker.checkError(it) }
        } catch (e: UpdateException) {
            e.printStackTrace()
        }
    }

    /**
     * Only ID instances are read and other argument types are skipped. With no ID args the result
     * is an empty array.
     */
    private fun getIds(vararg args: Any): IntArray {
        return args.mapNotNull {
            if (it is ID) {
                it.id
            } else {
                null
            }
        }.toIntArray()
    }

    private fun getUpdatedAt(vararg args: Any): LearnUpdatedAtData {
        // The first LearnUpdatedAtData in args is used. If there is none, an empty default is
        // used.
        val data = args.firstOrNull {
            it is LearnUpdatedAtData
        } as? LearnUpdatedAtData
        return data ?: LearnUpdatedAtData()
    }

    /**
     * Wrapping the int lets getIds tell it apart from other vararg arguments.
     */
    class ID(val id: Int)

    fun clear() {
        memoryData?.clear()
    }

}
