/*
 * Builds the rows for a training's materials screens: one list of a section's materials with
 * summed interaction scores and a lock state, and one list of a material's interactions. Both
 * builders read the training through compoundProvider and put a CategoryItem header at index 0 of
 * the returned List<Any>. Lock states come from the training's testSettings checked against the
 * current user, a 95 percent progress threshold, and the watched duration compared with each
 * interaction's timestamp. The remaining methods pass title, connectivity and download queries on
 * to the injected providers.
 */
package com.elberex.learn.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learn.data.beans.CategoryItem
import com.elberex.learn.data.beans.downloadable.InteractionEnumType
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.learn.data.beans.downloadable.SectionState
import com.elberex.learn.data.db.providers.training.MaterialProvider
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.services.LearnContextInteractorService
import com.elberex.learn.services.LearnResourceManager
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MaterialsInteractor @Inject constructor(
        private val materialProvider: MaterialProvider,
        private val trainingProvider: TrainingProvider,
        private val userStorage: UserStorage,
        private val learnResourceManager: LearnResourceManager,
        private val networkStateProvider: NetworkStateProvider,
        private val contextInteractor: LearnContextInteractorService
) : Interactor() {

    /**
     * Unlike the other dependencies, this one is looked up in the application assembly when the
     * interactor is built, not passed to the constructor.
     */
    private val compoundProvider: LearnCompoundProvider = BaseApp.getApplication().assembly
            .getInstance(LearnCompoundProvider::class.java)

    @Suppress("MagicNumber")
    suspend fun getMaterialsBySectionId(
            trainingId: Int,
            isAvailable: Boolean,
            sectionId: Int
    ): List<Any> {

        val items = mutableListOf<Any>()
        // Only the first returned training is used; if it or the section is missing, the result
        // holds just the header.
        val training = compoundProvider.getTrainingsByIds(trainingId).firstOrNull()
        val section = training?.sections?.firstOrNull { sec -> sec.id == sectionId }

        // Holds the previous material's item even when that item was not added to the list, so
        // locking always compares against the material just before.
        var prevSectionItem: SectionItem? = null
        if (training != null && section != null) {
            section.materials.forEachIndexed { i, material ->
                val sectionItem = SectionItem(
                    name = material.name,
                    progress = material.materialStatistic?.userDuration ?: 0,
                    maxProgress = material.duration
                ).apply {
                    materialId = material.id
                    this.sectionId = sectionId
                    materialIndex = i

                    // Scores are summed over matching interactions, e.g. userScores 3 and null
                    // with scores 5 and 5 give result 3, maxResult 10 and interactionsCount 2.
                    material.interactions.filter {
                        it.materialId == material.id
                    }.forEach { interact ->
                        val passCount = interact.interactionStatistic?.userScores ?: 0
                        val maxCount = interact.scores
                        interactionsCount++
                        result += passCount
                        maxResult += maxCount
                    }

                    state = if (isAvailable)
                        getMaterialState(
                            training.testSettings,
                            prevSectionItem,
                            this)
                    else SectionState.LOCKED
                }
                // Materials without interactions are dropped, and numbering counts only shown
                // rows, so if the second of three materials is dropped, the third gets number 2.
                if (sectionItem.interactionsCount > 0) {
                    sectionItem.number = items.size + 1
                    items.add(sectionItem)
                }
                prevSectionItem = sectionItem
            }
        }

        val sectionTitle = learnResourceManager.materialsSectionText
        items.add(0, CategoryItem(sectionTitle))

        return items
    }

    @Suppress("MagicNumber")
    suspend fun getInteractionsByMaterialId(
            trainingId: Int,
            isAvailable: Boolean,
            materialId: Int
    ): List<Any> {

        val items = mutableListOf<Any>()
        // On these early returns the list stays empty, with no header.
        val training = compoundProvider.getTrainingsByIds(trainingId).firstOrNull() ?: return items
        // Searches the materials of every section, not just one.
        val section = training.sections
                ?.flatMap { it.materials }
                ?.firstOrNull { it.id == materialId } ?: return items
        // Sorting by timestamp makes number follow the order in which interactions occur.
        section.interactions
                .sortedBy { it.timestamp }
                .forEachIndexed { index, interact ->

                    val interactItem = SectionItem().apply {
                        name = interact.name
                        this.materialId = interact.id
                        sourceId = materialId
                        isSectionAvailable = isAvailable
                        number = index + 1
                        state = getInteractionState(
                            section.materialStatistic?.userDuration ?: 0,
                            interact.timestamp,
                            training.testSettings)

                        val interactStatistic =
                                interact.interactionStatistic

                        // Only an AVAILABLE interaction can be raised to PASSED, so a LOCKED one
                        // stays locked even when completed.
                        if (state == SectionState.AVAILABLE && interactStatistic != null
                                && interactStatistic.completed) {
                            state = SectionState.PASSED
                        }

                        // Video interactions keep SectionItem's default result and maxResult.
                        if (interact.type != "video") {
                            maxResult = interact.scores
                            result = interactStatistic?.userScores ?: 0
                        }

                        // Any other type string leaves type unchanged.
                        when (interact.type) {
                            "select_image" -> type = InteractionEnumType.IMAGE
                            "dnd" -> type = InteractionEnumType.DND
                            "mcq" -> type = InteractionEnumType.MSQ
                            "video" -> type = InteractionEnumType.VIDEO
                        }

                    }

                    items.add(interactItem)
                }

        // The count is taken before the header is inserted, so it counts only interaction rows.
        items.add(0, CategoryItem(learnResourceManager.getMaterialsCountString(items.size)))

        return items
    }

    /**
     * Available if the settings allow the user, or if the watched duration reaches the timestamp
     * minus the lag, e.g. timestamp 30 opens at duration 29 but not at 28.
     */
    private fun getInteractionState(duration: Int, timeStamp: Int, testSettings: TestSettings?)
            = if ((testSettings != null && testSettings.isAllow(userStorage.user))
            || duration >= (timeStamp - VIDEO_LAG_SECOND))
        SectionState.AVAILABLE
    else
        SectionState.LOCKED

    private fun getMaterialState(
            testSettings: TestSettings?,
            prevSectionItem: SectionItem?,
            section: SectionItem
    ): SectionState {
        // Locks only when all four conditions hold; with a previous maxProgress of 100, progress
        // 95 locks this item and 96 does not.
        val openSection = prevSectionItem != null
                && !section.isSectionAvailable
                && (testSettings == null || !testSettings.isAllow(userStorage.user))
                && prevSectionItem.progress <= prevSectionItem.maxProgress * 0.95f
        return if (!openSection) {
            when {
                // With maxProgress 100, progress 96 is PASSED and 95 is AVAILABLE.
                section.progress > section.maxProgress * 0.95f -> SectionState.PASSED
                else -> SectionState.AVAILABLE
            }
        } else {
            SectionState.LOCKED
        }
    }

    fun getTrainingTitle(trainingId: Int) = trainingProvider.getName(trainingId)

    suspend fun getMaterialTitle(materialId: Int) = materialProvider.getMaterialName(materialId)

    fun isOnline() = networkStateProvider.isConnected

    fun isTrainingLoaded(trainingId: Int): Boolean {
        // A null result from getDownloadsForTraining gives false; otherwise either the SD or the
        // HD download being loaded counts.
        trainingProvider.getDownloadsForTraining(trainingId)?.run {
            return contextInteractor.isTrainingLoaded(sdDownloadable) || contextInteractor.isTrainingLoaded(hdDownloadable)
        }
        return false
    }

    companion object {
        /**
         * One second of tolerance, subtracted from interaction timestamps in getInteractionState.
         */
        const val VIDEO_LAG_SECOND: Int = 1
    }

}
