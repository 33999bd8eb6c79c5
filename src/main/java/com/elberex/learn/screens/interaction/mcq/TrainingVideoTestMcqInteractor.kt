/*
 * Loads a stored interaction and turns it into a component bundle that holds one multiple-choice
 * question, and records a finished interaction in offline statistics. getInteraction maps either
 * text answers or image answers, counts the correct ones and shuffles their order. More than one
 * correct answer makes the question multi-select. updateStatistic saves training, material and
 * interaction statistics through the shared compound provider, in that order.
 */
package com.elberex.learn.screens.interaction.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class TrainingVideoTestMcqInteractor : Interactor() {

    private val compoundProvider: LearnCompoundProvider

    init {
        // The provider is taken from the application's assembly when the interactor is built, not
        // injected.
        compoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
    }

    fun getInteraction(interactionId: Int): ComponentData {
        return ComponentData().apply {
            // If no interaction is stored for the id, an empty ComponentData comes back.
            compoundProvider.getInteraction(interactionId)?.let { interactionStorage ->
                +IdComponent(interactionStorage.id)
                +ParentIdComponent(interactionStorage.materialId)
                +TitleComponent(interactionStorage.name)
                if (interactionStorage.required) {
                    +IsNecessarilyComponent
                }
                +PointsComponent(interactionStorage.scores)
                // For example, three answers with two of them correct give a count of 2, so the
                // question becomes multi-select. A single correct answer keeps it single-choice.
                var correctAnswersCount = 0
                val answers = mutableListOf<Item>()
                // Any type other than these two leaves answers empty and adds no
                // TypeStringComponent.
                when (interactionStorage.type) {
                    "mcq" -> {
                        interactionStorage.answers.forEach { answerStorage ->
                            answers += McqAnswer(
                                    answerStorage.id,
                                    answerStorage.answer,
                                    answerStorage.isCorrectAnswer
                            )
                            if (answerStorage.isCorrectAnswer) correctAnswersCount++
                        }
                        +TypeStringComponent("mcq")
                    }
                    "select_image" -> {
                        interactionStorage.imageAnswers.forEach { imageAnswerStorage ->
                            answers += ImageAnswer(
                                    imageAnswerStorage.id,
                                    imageAnswerStorage.answer,
                                    imageAnswerStorage.correct
                            )
                            if (imageAnswerStorage.correct) correctAnswersCount++
                        }
                        +TypeStringComponent("select_image")
                    }
                }
                // A missing statistic counts the same as one that is not completed, so the
                // component is not added.
                if (interactionStorage.interactionStatistic?.completed == true) {
                    +HasStatisticComponent
                }
                // Shuffling happens after counting, so the order differs on each load but the
                // correct count does not.
                answers.shuffle()
                val question = McqQuestion(
                        interactionStorage.id,
                        interactionStorage.name,
                        answers,
                        correctAnswersCount > 1
                )
                +ItemComponent(listOf(question))
            }
        }
    }

    /**
     * Does nothing if no training hierarchy contains the material.
     */
    suspend fun updateStatistic(interactionId: Int, materialId: Int, points: Int) {
        val training = compoundProvider.getHierarchyByMaterialId(materialId)
        training?.let {
            val trainingOfflineStatistic = compoundProvider.getOrCreateTrainingOfflineStatistic(training.id)
            compoundProvider.addTrainingStatistic(trainingOfflineStatistic)

            val materialOfflineStatistic = compoundProvider.getOrCreateMaterialOfflineStatistic(materialId)
            // Uses the first section whose materials include this material, and falls back to 0
            // when none does or the training has no sections.
            materialOfflineStatistic.sectionId = training.sections?.find { it.materials.map { it.id }.contains(materialId) }?.id
                    ?: 0
            compoundProvider.addMaterialOfflineStatistic(materialOfflineStatistic)

            // Records the interaction as completed with the given points, after the training and
            // material entries have been saved.
            compoundProvider.addInteractionStatistic(InteractionOfflineStatistic(interactionId, materialId, true, points))
        }
    }

}
