/*
 * Reads video interaction data from the learning programs compound provider and writes offline
 * completion statistics back to it. getMaterial packs one interaction of a material into a
 * ComponentData for the video screen, and updateStatistic records a completed view together with
 * its duration.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic

class ProgramMaterialInteractionVideoInteractor : ExoPlayerVideoInteractor() {

    /**
     * Fetched once per interactor from the application's assembly.
     */
    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    suspend fun getMaterial(materialId: Int, interactionId: Int): ComponentData {
        val data = ComponentData()
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull()
        // If the material or the interaction id is not found, nothing is added and an empty
        // ComponentData is returned.
        material?.interactions?.firstOrNull { it.id == interactionId }?.let { interaction ->
            data += VideoComponent(interaction.video)
            data += IdComponent(materialId)
            data += TitleComponent(interaction.name)
            data += CategoryTitleComponent(material.name)
            // Progress starts at 0 with the interaction duration as its maximum, e.g. a duration
            // of 90 gives ProgressComponent(0f, 90f).
            data += ProgressComponent(0f, interaction.duration.toFloat())
        }
        return data
    }

    suspend fun updateStatistic(materialId: Int, interactionId: Int, duration: Long) {
        // Each call adds one statistic row marked completed with the given duration.
        compoundProvider.addInteractionOfflineStatistic(
            InteractionOfflineStatistic(
                materialId,
                interactionId,
                duration,
                "completed"
            )
        )
    }
}
