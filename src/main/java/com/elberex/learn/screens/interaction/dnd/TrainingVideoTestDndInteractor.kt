/*
 * Loads an interaction from LearnCompoundProvider and turns it into a ComponentData made of typed
 * components, including a DndQuestion whose answers are shuffled. saveStatistic writes an offline
 * completion record at three levels, for the training, the material and the interaction, after
 * resolving the training from the material id.
 */
package com.elberex.learn.screens.interaction.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class TrainingVideoTestDndInteractor : Interactor() {

    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    /**
     * If the provider finds no interaction, an empty ComponentData is returned instead of null, so
     * callers must look for the components themselves.
     */
    suspend fun getInteraction(id: Int): ComponentData {
        return compoundProvider
                .getInteraction(id)?.let {
                    ComponentData().apply {
                        plusAssign(IdComponent(it.id))
                        plusAssign(ParentIdComponent(it.materialId))
                        plusAssign(TitleComponent(it.name))
                        // IsNecessarilyComponent and HasStatisticComponent are markers. Each is
                        // added only when its condition holds, and is otherwise absent.
                        if (it.required) plusAssign(IsNecessarilyComponent)
                        plusAssign(
                                ItemComponent(
                                        DndQuestion(
                                                it.id,
                                                it.name,
                                                it.dndAnswers
                                                        .map { answer ->
                                                            DndAnswer(
                                                                    answer.hashCode(),
                                                                    answer.answer,
                                                                    answer.correct
                                                            )
                                                        }
                                                        .shuffled()
                                        )
                                )
                        )
                        plusAssign(PointsComponent(it.scores))
                        // If the statistic is null, or its completed value is null or false, the
                        // marker is left out.
                        if (it.interactionStatistic?.completed == true) plusAssign(HasStatisticComponent)
                    }
                } ?: ComponentData()
    }

    fun saveStatistic(interactionId: Int, materialId: Int, points: Int) {
        // If no training hierarchy contains the material, the method returns without saving
        // anything.
        val training = compoundProvider.getHierarchyByMaterialId(materialId)

        if (training != null) {
            val trainingStatistic = compoundProvider
                    .getOrCreateTrainingOfflineStatistic(training.id)
                    .apply {
                        // The fetched or newly created training statistic is stored straight away
                        // inside apply, before the material statistic is handled.
                        compoundProvider.addTrainingStatistic(this)
                    }

            val materialStatistic = compoundProvider
                            .getOrCreateMaterialOfflineStatistic(materialId)
                            .apply {
                                // Takes the id of the first section whose materials include
                                // materialId, or 0 if the sections are null or none of them match.
                                // For example, if material 7 appears only in a section with id 12,
                                // sectionId becomes 12.
                                this.sectionId = training
                                        .sections
                                        ?.firstOrNull { it.materials
                                                .any { material -> material.id == materialId } }
                                        ?.id
                                        ?: 0
                                compoundProvider.addMaterialOfflineStatistic(this)
                            }

            // A new record is built on each call, always marked completed and carrying the given
            // points, and it is then passed to addInteractionStatistic.
            val interactionStatistic = InteractionOfflineStatistic(
                    id = interactionId,
                    completed = true,
                    materialId = materialId,
                    scores = points
            )
            compoundProvider.addInteractionStatistic(interactionStatistic)
        }
    }
}
