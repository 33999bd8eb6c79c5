/*
 * Builds the screen data for a drag-and-drop interaction within a learning program material, and
 * records the learner's result. getInteraction loads the material through the compound provider
 * and finds the interaction by id. It then fills a ComponentData with the interaction's id, title,
 * required flag, a question with shuffled answers, a logo, the points value and a marker when a
 * finished statistic exists. saveStatistic stores the outcome as an offline statistic record.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class ProgramMaterialInteractionDndInteractor @Inject constructor(timeHandler: TimeHandler) :
    Interactor() {

    private val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication()
        .assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val configurationManager: ConfigurationManager = BaseApp.getApplication()
        .assembly.getInstance(ConfigurationManager::class.java)
    /**
     * Read once, when the interactor is constructed, not per call.
     */
    private val startTime = timeHandler.time

    /**
     * If no material matches or it has no interaction with this id, the returned ComponentData is
     * empty, so callers must cope with missing components. Only the first material returned is
     * used.
     */
    suspend fun getInteraction(materialId: Int, interactionId: Int): ComponentData {
        val data = ComponentData()

        val materials = compoundProvider.getMaterialByIds(materialId)
        var interaction: ProgramMaterialVideoInteraction? = null
        var status: InteractionStatistic? = null
        val material = materials.firstOrNull()
        if (material != null) {
            interaction = material.interactions?.find { it.id == interactionId }
            if (interaction != null) {
                data.plusAssign(IdComponent(interaction.id))
                data.plusAssign(TitleComponent(interaction.name))
                if (interaction.isRequired) {
                    data.plusAssign(IsNecessarilyComponent)
                }
                // Answers are shuffled on every call, so their order changes each time the screen
                // loads. Each DndAnswer keeps the option's id, text and correct flag, so shuffling
                // does not lose which answer is right.
                val interactionQuestion = DndQuestion(
                    interaction.id,
                    interaction.name,
                    interaction.options.map { DndAnswer(it.id, it.mcqAnswer, it.correct) }.shuffled()
                )

                data.plusAssign(
                    ItemComponent(
                        interactionQuestion
                    )
                )
                // Falls back to a default Image when the configuration has no logo, so this
                // component is always present.
                data.plusAssign(
                    ImageComponent(
                        configurationManager.configuration.getLogo() ?: Image()
                    )
                )
                // Null when the material has no statistic or no entry for this interaction.
                status = material.statistic?.getInteractions()?.find { it.id == interactionId }

                data.plusAssign(PointsComponent(material.pointsForDnd))
                // The marker is added only for the exact strings "completed" or "failure"; any
                // other status value leaves it out.
                if (status != null && listOf("completed", "failure").contains(status?.status)) {
                    data.plusAssign(HasStatisticComponent)
                }
            }
        }

        return data
    }

    /**
     * correct is mapped to "completed" or "failure", the same two strings getInteraction checks
     * for its marker.
     */
    suspend fun saveStatistic(
        interactionId: Int,
        materialId: Int,
        correct: Boolean,
        points: Int,
        type: String,
        answers: List<InteractionAnswerOption>
    ) {
        // Stored as offline statistics.
        compoundProvider.addInteractionOfflineStatistic(
            InteractionOfflineStatistic(
                materialId = materialId,
                id = interactionId,
                points = points,
                type = type,
                status = if (correct) "completed" else "failure",
                answers = answers
            )
        )
    }
}
