/*
 * Loads interaction data from the database and records offline completion statistics. getMaterial
 * packs an interaction into ComponentData with its video, id, title, parent material id and
 * progress. updateStatistic looks up the training hierarchy for a material. It then writes
 * training, material and interaction statistics through the compound provider. Both providers are
 * taken from the application assembly rather than injected.
 */
package com.elberex.learn.screens.interaction.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.core.services.time.TimeHandler
import com.elberex.learn.data.db.providers.training.InteractionProvider
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider

import javax.inject.Inject

class InteractionVideoInteractor @Inject constructor(
    val timeHandler: TimeHandler
) : ExoPlayerVideoInteractor() {
    private val interactionProvider: InteractionProvider =
        BaseApp.getApplication().assembly.getInstance(InteractionProvider::class.java)
    private val compoundProvider: LearnCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
    /**
     * The time is read once, when the interactor is constructed.
     */
    private val startTime: Long = timeHandler.getTime()

    suspend fun getMaterial(interactionId: Int): ComponentData {
        val data = ComponentData()
        val interaction = interactionProvider.getObject(interactionId)
        // If no interaction exists for the id, the returned ComponentData is empty.
        interaction?.let {
            data += VideoComponent(it.video)
            data += IdComponent(interactionId)
            data += TitleComponent(it.name)
            data += ParentIdComponent(interaction.materialId)
            // Progress starts at 0 and its maximum is durationInteraction times 1000, e.g. 90
            // becomes 90000f.
            data += ProgressComponent(0f, it.durationInteraction.toFloat() * 1000)
        }
        return data
    }

    /**
     * Nothing is written when no hierarchy matches the material id.
     */
    fun updateStatistic(interactionId: Int, materialId: Int) {
        val hierarchyTraining = compoundProvider.getHierarchyByMaterialId(materialId)
        hierarchyTraining?.run {
            val trainingOfflineStatistic =
                compoundProvider.getOrCreateTrainingOfflineStatistic(id)
            compoundProvider.addTrainingStatistic(trainingOfflineStatistic)

            val materialOfflineStatistic =
                compoundProvider.getOrCreateMaterialOfflineStatistic(materialId)
            // The section id comes from the first section whose materials contain materialId, and
            // falls back to 0 when no section matches or sections is null.
            materialOfflineStatistic.sectionId =
                sections?.find { it.materials.map { it.id }.contains(materialId) }?.id ?: 0
            compoundProvider.addMaterialOfflineStatistic(materialOfflineStatistic)

            // The interaction is always marked completed and given zero scores.
            compoundProvider.addInteractionStatistic(
                InteractionOfflineStatistic(
                    id = interactionId,
                    materialId = materialId,
                    completed = true,
                    scores = 0
                )
            )
        }
    }
}
