/*
 * Collects the offline learning statistics stored on the device (training, material, interaction,
 * final test and SCORM rows) plus the ids of viewed items, sends them to the server and then
 * removes the rows that were sent. getFromDatabase builds a snapshot whose ids model is carried
 * unchanged into the network result and then into addToDatabase, so only the rows read in that
 * snapshot are deleted. addToNetwork sends the training results first, because their returned
 * timestamps are copied onto the final test and SCORM entries before those are sent.
 */
package com.elberex.learn.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.matched
import com.elberex.core.services.repository.SendRepository
import com.elberex.learn.data.db.providers.LearnIsNewProvider
import com.elberex.learn.data.db.providers.statistic.FinalTestOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.FinalTestStatisticProvider
import com.elberex.learn.data.db.providers.statistic.InteractionOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.MaterialOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.ScormOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.TrainingOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.TrainingStatisticProvider
import com.elberex.learn.services.api.LearnApiInteractorService
import javax.inject.Singleton

@Singleton
class LearnStatisticSendRepository :
    SendRepository<LearnStatisticNetworkModel, LearnStatisticSendModel, LearnStatisticDatabaseModel>(
        networkToDbMapper = TrainingStatisticNetworkToDbMapper(),
        dbDiffToNetworkMapper = TrainingStatisticToSendDataMapper()
    ) {

    /**
     * Every dependency is resolved from the application assembly once, when the singleton is
     * built, and kept for its lifetime.
     */
    private val trainingStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(TrainingStatisticProvider::class.java)

    private val trainingOfflineStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(TrainingOfflineStatisticProvider::class.java)

    private val materialOfflineStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialOfflineStatisticProvider::class.java)

    private val interactionOfflineStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(InteractionOfflineStatisticProvider::class.java)

    private val finalTestOfflineStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(FinalTestOfflineStatisticProvider::class.java)

    private val finalTestStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(FinalTestStatisticProvider::class.java)

    private val scormOfflineStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(ScormOfflineStatisticProvider::class.java)

    private val isNewProvider: LearnIsNewProvider =
        BaseApp.getApplication().assembly.getInstance(LearnIsNewProvider::class.java)

    private val apiService =
        BaseApp.getApplication().assembly.getInstance(LearnApiInteractorService::class.java)

    /**
     * args is not used; each call reads the whole of every offline table, so an empty table gives
     * empty lists rather than an error.
     */
    override suspend fun getFromDatabase(args: Array<Any?>): LearnStatisticDatabaseModel {

        val trainingOffline = trainingOfflineStatisticProvider.list

        val finalOffline = finalTestOfflineStatisticProvider.list

        val materialOffline = materialOfflineStatisticProvider.list

        val interactionOffline = interactionOfflineStatisticProvider.list

        val scormOffline = scormOfflineStatisticProvider.list

        val isNew = isNewProvider.list

        val trainingOfflineIds = trainingOffline.map { it.id }

        val finalTestOfflineIds = finalOffline.map { it.id }

        // Final test ids are joined to the training ids, so addToDatabase also deletes offline
        // training rows that have those ids.
        val trainingAndFinalTestIds = trainingOfflineIds + finalTestOfflineIds

        val idsIsNew = isNew.map { it.id }

        // Looks up the online training rows for those ids; if two rows share an id, associate
        // keeps the last one's timestamp.
        val timestamps =
            trainingStatisticProvider.getListByIds(trainingAndFinalTestIds, "id")
                .associate {
                    it.id to it.timestamp
                }

        val materialOfflineIds = materialOffline.map { it.id }

        val interactionOfflineIds = interactionOffline.map { it.id }

        val scormOfflineIds = scormOffline.map { it.id }

        val ids = LearnStatisticIdsModel(
            trainingIds = trainingAndFinalTestIds,
            materialIds = materialOfflineIds,
            interactionIds = interactionOfflineIds,
            finalTestIds = finalTestOfflineIds,
            scormIds = scormOfflineIds,
            viewedIds = idsIsNew
        )

        return LearnStatisticDatabaseModel(
            trainingStatistic = trainingOffline,
            materialStatistic = materialOffline,
            interactionStatistic = interactionOffline,
            finalTestStatistic = finalOffline,
            scormStatistic = scormOffline,
            viewedIds = idsIsNew,
            timestampToIdMap = timestamps,
            ids = ids
        )
    }

    /**
     * Each request is made only when its list is non-empty; a skipped request leaves null, which
     * becomes an empty list in the returned model.
     */
    override suspend fun addToNetwork(model: LearnStatisticSendModel): LearnStatisticNetworkModel {

        var networkDbTrainings =
            if (model.trainingStatistic.isNotEmpty())
                apiService.sendTrainingStatistics(model.trainingStatistic)
            else null

        // Maps each returned training id to its success entry, e.g. a training response for id 7
        // lets final test and SCORM entries with id 7 take its timestamp; with no training request
        // the map is empty.
        var sentTrainingIds = networkDbTrainings?.success?.map { it.id to it.success }?.toMap() ?: mapOf()

        model.finalTestStatistic.forEach {
            // Entries with no matching training result keep their own timestamp.
            it.timestamp = sentTrainingIds[it.id]?.timestamp ?: it.timestamp
        }

        model.scormStatistic.forEach {
            it.timestamp = sentTrainingIds[it.id]?.timestamp ?: it.timestamp
        }

        val networkDbScorm =
            if (model.scormStatistic.isNotEmpty())
                apiService.sendScormStatistics(model.scormStatistic)
            else null

        // For each pair that matched returns, the second element's timestamp is replaced by the
        // first element's, unless the first has no timestamp.
        networkDbScorm?.success?.matched(networkDbTrainings?.success, LearnStatisticSendRepositoryAddToNetworkClosure4)
            ?.forEach { (first, second) ->
                second?.success?.let { it.timestamp = first?.success?.timestamp ?: it.timestamp }
            }

        var networkDbFinalTests =
            if (model.finalTestStatistic.isNotEmpty())
                apiService.sendFinalTestStatistics(model.finalTestStatistic)
            else null

        // Viewed ids are sent only when there are some, and the response is not used.
        model.viewedIds.takeIf { it.isNotEmpty() }?.also {
            apiService.sendIsNew(it)
        }

        return LearnStatisticNetworkModel(
            trainingStatisticDto = networkDbTrainings?.success ?: listOf(),
            scormStatisticDto = networkDbScorm?.success ?: listOf(),
            finalTestStatisticDto = networkDbFinalTests?.success ?: listOf(),
            ids = model.ids
        )
    }

    /**
     * Deletes only by the ids captured in the snapshot, so rows written after getFromDatabase ran
     * stay for the next send.
     */
    override suspend fun addToDatabase(model: LearnStatisticDatabaseModel) {
        trainingOfflineStatisticProvider.deleteListByIds(model.ids.trainingIds, "id")
        materialOfflineStatisticProvider.deleteListByIds(model.ids.materialIds, "id")
        interactionOfflineStatisticProvider.deleteListByIds(model.ids.interactionIds, "id")
        // The server keeps no last attempt: it moves to the online row before the offline one goes.
        model.ids.finalTestIds.forEach { id ->
            val offline = finalTestOfflineStatisticProvider.getObject(id) ?: return@forEach
            // getOrCreate gives an online row even when none exists yet, and addObject stores it
            // with the copied scores and results.
            finalTestStatisticProvider.addObject(finalTestStatisticProvider.getOrCreate(id).apply {
                lastUserScores = offline.lastUserScores
                lastUserResults = offline.lastUserResults
            })
        }
        // This deletion must come after the loop above, since that loop reads the offline final
        // test rows.
        finalTestOfflineStatisticProvider.deleteListByIds(model.ids.finalTestIds, "id")
        scormOfflineStatisticProvider.deleteListByIds(model.ids.scormIds ,"id")
        isNewProvider.deleteListByIds(model.ids.viewedIds, "id")
    }

    /**
     * Errors are ignored here, so a failed send leaves the offline rows in place.
     */
    override fun onError(error: Throwable) = Unit

    /**
     * Viewed ids are not checked, so pending viewed items alone return false.
     */
    fun hasStatistic(): Boolean {
        return trainingOfflineStatisticProvider.isNotEmpty() ||
                materialOfflineStatisticProvider.isNotEmpty() ||
                interactionOfflineStatisticProvider.isNotEmpty() ||
                finalTestOfflineStatisticProvider.isNotEmpty() ||
                scormOfflineStatisticProvider.isNotEmpty()
    }

}
