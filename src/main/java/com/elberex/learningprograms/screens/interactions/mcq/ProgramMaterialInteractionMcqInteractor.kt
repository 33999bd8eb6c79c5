/*
 * Reads one interaction of a learning-program material into ComponentData for the MCQ screen, and
 * records answer results as offline statistics. getInteraction builds McqAnswer or ImageAnswer
 * items from the options and counts the correct ones to choose single or multiple selection. It
 * wraps them in one McqQuestion. updateStatistic stores a completed or failure status, the same
 * two values getInteraction treats as already answered.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.screens.types.base.interactor.Interactor

class ProgramMaterialInteractionMcqInteractor
    : Interactor() {

    // Resolved once from the application assembly when the interactor is created.
    private val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication()
        .assembly
        .getInstance(LearningProgramsCompoundProvider::class.java)

    suspend fun getInteraction(materialId: Int, interactionId: Int): ComponentData {
        val data = ComponentData()

        // Only the first material returned for the id is used.
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull()
        if (material != null) {
            // A missing material or interaction returns an empty ComponentData rather than an
            // error.
            val interaction = material.interactions?.find { it.id == interactionId }
            if (interaction != null) {
                data += IdComponent(materialId)
                data += TitleComponent(interaction.name)
                if (interaction.isRequired)
                    data += IsNecessarilyComponent
                // Points come from the material's pointsForMcq for both question types.
                data += PointsComponent(material.pointsForMcq)

                val answers = mutableListOf<Item>()
                // Counted for both types, e.g. 3 options with 2 correct give 2, which makes the
                // question multi-select below.
                var correctAnswers = 0
                // Any other type adds no answers and no TypeStringComponent, yet still yields a
                // question with an empty answer list.
                when (interaction.type) {
                    "mcq" -> {
                        interaction.options.forEach {
                            answers += McqAnswer(it.id, it.mcqAnswer, it.isCorrect())

                            if (it.isCorrect()) {
                                correctAnswers++
                            }
                        }
                        data += TypeStringComponent("mcq")
                    }

                    "select_image" -> {
                        interaction.options.forEach {
                            // Throws if imageAnswer is not an Image.
                            answers += ImageAnswer(it.id, it.imageAnswer as Image, it.isCorrect())

                            if (it.isCorrect()) {
                                correctAnswers++
                            }
                        }

                        data += TypeStringComponent("select_image")
                    }
                }

                val allowedStatistics = listOf("completed", "failure")
                // A stored status of completed or failure marks the interaction as answered; any
                // other status or a missing statistic leaves the flag unset.
                if (allowedStatistics.contains(material.statistic?.getInteractions()?.find { it.id == interactionId }?.status)) {
                    data += HasStatisticComponent
                }

                // Shuffles in place after counting, so order changes per call while the correct
                // count stays the same.
                if (interaction.isRandomAnswers) {
                    answers.shuffle()
                }

                // more than one correct option makes it a multiple-selection question
                val question = McqQuestion(interaction.id, interaction.name, answers, correctAnswers > 1)

                // Always a one-element list, matching the single question page.
                data += ItemComponent(listOf(question))
            }
        }

        return data
    }

    // isCorrect alone decides the status: true gives completed and false gives failure.
    suspend fun updateStatistic(materialId: Int, interactionId: Int, isCorrect: Boolean, points: Int, type: String, answers: List<InteractionAnswerOption>) {
        val status = if (isCorrect) {
            "completed"
        } else {
            "failure"
        }

        // Points, type and chosen answers are stored as passed, next to the derived status.
        compoundProvider.addInteractionOfflineStatistic(InteractionOfflineStatistic(materialId, interactionId, points, type, status, answers))
    }
}
