/*
 * Syncs locally stored learning-program activity for one module with the server. getFromDatabase
 * collects pending offline records, addToNetwork posts each non-empty category and keeps only what
 * the server accepted, and addToDatabase stores the server's statistics and deletes the local
 * offline rows it confirmed. The base class is given the two mappers that convert between the
 * database, send and network models these methods use.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.SendRepository
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.db.providers.InteractionOfflineStatisticProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramCheckedProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsIsNewProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsMaterialStatisticsProvider
import com.elberex.learningprograms.data.db.providers.LongreadPageOfflineStatisticProvider
import com.elberex.learningprograms.data.db.providers.LongreadPageStatisticProvider
import com.elberex.learningprograms.data.db.providers.MaterialOfflineStatisticsProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialTestAttemptProvider
import com.elberex.learningprograms.data.db.providers.ProgramOfflineReviewsProvider

/**
 * moduleId scopes the is-new and review queries and the is-new and feedback API calls; the other
 * categories are read and sent for all modules.
 */
class LearningProgramSendRepository(val moduleId: Int) :
    SendRepository<ProgramNetworkModel, ProgramSendModel, ProgramDatabaseModel>(
        ProgramNetworkToDatabaseMapper(),
        ProgramDatabaseToSendMapper(),
    ) {
    /**
     * All providers and the API service are resolved from the application assembly when the
     * repository is constructed.
     */
    private val apiService: LearningProgramsApiService = BaseApp.getApplication().assembly
        .getInstance(LearningProgramsApiService::class.java)
    private val isNewProvider = BaseApp.getApplication().assembly
        .getInstance(LearningProgramsIsNewProvider::class.java)
    private val isCheckedProvider = BaseApp.getApplication().assembly
        .getInstance(LearningProgramCheckedProvider::class.java)
    private val materialStatisticProvider = BaseApp.getApplication().assembly
        .getInstance(LearningProgramsMaterialStatisticsProvider::class.java)
    private val materialOfflineStatisticProvider = BaseApp.getApplication().assembly
        .getInstance(MaterialOfflineStatisticsProvider::class.java)
    private val interactionOfflineStatisticProvider = BaseApp.getApplication().assembly
        .getInstance(InteractionOfflineStatisticProvider::class.java)
    private val attemptsProvider = BaseApp.getApplication().assembly
        .getInstance(ProgramMaterialTestAttemptProvider::class.java)
    private val programOfflineReviewsProvider = BaseApp.getApplication().assembly
        .getInstance(ProgramOfflineReviewsProvider::class.java)
    private val longreadPageStatisticProvider = BaseApp.getApplication().assembly
        .getInstance(LongreadPageStatisticProvider::class.java)
    private val longreadPageOfflineStatisticProvider = BaseApp.getApplication().assembly
        .getInstance(LongreadPageOfflineStatisticProvider::class.java)

    /**
     * args is not used; checked entries are reduced to their ids, while the other lists keep whole
     * records.
     */
    override suspend fun getFromDatabase(args: Array<Any?>): ProgramDatabaseModel {
        return ProgramDatabaseModel(
            materialOfflineStatisticProvider.getList(),
            interactionOfflineStatisticProvider.getList(),
            attemptsProvider.getList(),
            isNewProvider.getListBy("module_id", moduleId),
            isCheckedProvider.getList().map { it.id },
            programOfflineReviewsProvider.getListBy("module_id", moduleId),
            longreadPageOfflineStatisticProvider.getList()
        )
    }

    override suspend fun addToNetwork(model: ProgramSendModel): ProgramNetworkModel {
        // An empty list skips the request; a null success yields null, which both result fields
        // below turn into an empty list.
        val sendStatisticResponse = if (model.materials.isEmpty()) {
            emptyList()
        } else {
            apiService.sendMaterialsStatistic(model.materials).success?.materials
        }
        // Only an exact true keeps the ids in the result, so a skipped call, false or null success
        // all leave these local rows in place for a later sync.
        val sendIsNewResponse = if (model.isNewIds.isEmpty()) {
            false
        } else {
            apiService.sendIsNew(moduleId, model.isNewIds.map { it.id }).success?.toBoolean()
        }
        val sendIsCheckedResponse = if (model.isCheckedIds.isEmpty()) {
            false
        } else {
            apiService.sendIsChecked(model.isCheckedIds).success?.toBoolean()
        }
        val sendFeedbackResponse = if (model.reviews.isEmpty()) {
            false
        } else {
            apiService.sendFeedback(moduleId, model.reviews).success?.toBoolean()
        }

        // Grouping by materialId lets each returned longread statistic find its local pages in one
        // lookup.
        val groupedLongreadPages = model.longreadPages.groupBy { it.materialId }

        return ProgramNetworkModel(
            materialsStatistic = sendStatisticResponse ?: emptyList(),
            isNewIds = if (sendIsNewResponse == true) model.isNewIds else emptyList(),
            isCheckedIds = if (sendIsCheckedResponse == true) model.isCheckedIds else emptyList(),
            reviewsIds = if (sendFeedbackResponse == true) model.reviews.map { it.learningProgramId } else emptyList(),
            longreadPagesStatistic = sendStatisticResponse?.filter { it.type == "longread" }
                ?.flatMap {
                    // Each local page of a returned longread material takes the server's updatedAt
                    // in place; e.g. if material 5 comes back with two local pages, both get its
                    // timestamp and are returned, and a material with no local pages adds nothing.
                    groupedLongreadPages[it.id]?.onEach { local ->
                        local.updatedAt = it.updatedAt
                    } ?: emptyList()
                } ?: emptyList()
        )
    }

    /**
     * Server statistics are stored first, then offline rows tied to confirmed ids are removed.
     */
    override suspend fun addToDatabase(model: ProgramDatabaseModel) {
        materialStatisticProvider.addList(model.materialsStatistic)
        longreadPageStatisticProvider.addList(model.longreadPageStatistic)

        // The ids of the statistics the server returned; each offline table below is matched on
        // its own column: id, material_id or statistic_id.
        val deletedIds = model.materialsStatistic.map { it.id }
        materialOfflineStatisticProvider.deleteListByIds(deletedIds, "id")
        interactionOfflineStatisticProvider.deleteListByIds(deletedIds, "material_id")
        attemptsProvider.deleteListByIds(deletedIds, "statistic_id")
        isNewProvider.deleteListObjects(model.isNewIds())
        isCheckedProvider.deleteListByIds(model.isCheckedIds(), "id")
        longreadPageOfflineStatisticProvider.deleteByMaterialIds(deletedIds)
        // Reviews are removed by their own id, not by learning program id.
        programOfflineReviewsProvider.deleteListByIds(model.reviews.map { it.id }, "id")
    }

    /**
     * Errors are ignored here and local data is not touched.
     */
    override fun onError(error: Throwable) {
    }
}
