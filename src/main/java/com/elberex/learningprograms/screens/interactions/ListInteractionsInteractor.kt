/*
 * Builds the list of a material's video interactions as ComponentData for the interactions screen,
 * using dependencies fetched from the application assembly at construction. getInteractions loads
 * the material and its watch statistic. It turns each interaction into a numbered row that is
 * either locked, or clickable with points and a status, and wraps all rows in one parent item.
 * isRequiredMaterial looks up the program to decide whether locking applies at all.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.InteractionIconProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class ListInteractionsInteractor : Interactor() {
    private val compoundProvider: LearningProgramsCompoundProvider
    private val stringProvider: LearningProgramStringProvider
    private val interactionIconProvider: InteractionIconProvider
    private val userStorage: UserStorage

    init {
        compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
        stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
        interactionIconProvider = BaseApp.getApplication().assembly.getInstance(InteractionIconProvider::class.java)
        userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    /**
     * Returns an empty list when no material matches materialId; otherwise it returns exactly one
     * parent item holding the material id, a count title and the rows.
     */
    suspend fun getInteractions(materialId: Int, programId: Int): List<ComponentData> {
        val material: LearningProgramMaterial = compoundProvider.getMaterialByIds(materialId).firstOrNull() ?: return emptyList()
        val interactions: List<ProgramMaterialVideoInteraction>? = material.interactions
        val statistic: LearningProgramMaterialStatistic? = material.statistic
        val interactionsStatisticList: List<InteractionStatistic> = statistic?.getInteractions() ?: emptyList()
        // Rows are ordered by timestamp and numbered from 1, so interactions with timestamps 30
        // and 10 become "1. <name at 10>" and "2. <name at 30>"; a null interactions list yields
        // no rows.
        val interactionsData = (`interactions`?.sortedBy { it.timestamp }?.mapIndexed { index, it ->
            ComponentData().apply {
                // The statistic is matched by id; when none matches, the row gets no points or
                // status.
                val interactionStatistic = interactionsStatisticList.firstOrNull { stat -> stat.id == it.id }

                this += TitleComponent(String.format(
                        "%d. %s", index + 1, it.name
                ))
                this += TypeStringComponent(it.type)

                this += ImageErrorComponent(interactionIconProvider.getIconLight(it.type))

                // Locked while the video has not been watched up to this interaction, unless skipping is allowed
                val learningTime = material.statistic?.duration ?: 0L
                // A row is locked only when all three checks hold: with a watched duration of 120,
                // an interaction at 150 is locked and one at 90 is not. A missing statistic counts
                // as 0 watched, and isRequiredMaterial runs only after the first two checks pass.
                val prohibitionAccessForActivity = it.timestamp > learningTime && !userStorage.user.isAllowSkipMaterials() && isRequiredMaterial(programId, materialId)
                if (prohibitionAccessForActivity) {
                    // Locked rows get no ClickableComponent, so they carry only the title, type,
                    // icon, lock marker, description and id.
                    this += IsLockComponent
                    this += DescriptionComponent(stringProvider.getLockedDescription())
                } else {

                    if (interactionStatistic != null) {
                        // Maximum points depend on the type: mcq and select_image use
                        // pointsForMcq, dnd uses pointsForDnd, and any other type gets 0, which
                        // suppresses the points line.
                        val points = when (it.type) {
                            "mcq", "select_image" -> material.pointsForMcq
                            "dnd" -> material.pointsForDnd
                            else -> 0
                        }
                        if (points > 0) {
                            this += DescriptionComponent(stringProvider.getPointsFromPointsText(interactionStatistic.points, points))
                        }
                        // Only the statuses "failure" and "completed" produce a status; any other
                        // status shows none.
                        val isCompleted = interactionStatistic.status in arrayListOf("failure", "completed")
                        if (isCompleted) {
                            this += StatusComponent(
                            when (interactionStatistic.status) {
                                "completed" -> StatusMaterial.SUCCESS
                                else -> StatusMaterial.FAILURE
                            })
                        }
                    }

                    this += ClickableComponent()
                }

                // Every row carries its interaction id, whether locked or not.
                this += IdComponent(it.id)
            }
        } ?: emptyList())

        return listOf(ComponentData().apply {
            this += IdComponent(materialId)
            // The count is taken from the unsorted interactions size, which equals the number of
            // rows; a null list counts as 0.
            this += TitleComponent(stringProvider.getCountMaterials(material.interactions?.size ?: 0))
            this += ListComponent(interactionsData)
        })
    }

    /**
     * Returns false when the program, the section containing the material, or the material entry
     * is missing; only the first section that contains the material is checked.
     */
    fun isRequiredMaterial(programId: Int, materialId: Int): Boolean {
        val program = compoundProvider.getLearningProgramsByIds(programId)
                .firstOrNull() ?: return false


        val section = program.sections?.firstOrNull { section ->
            section.materialLight.any { it.id == materialId }
        }
        return (section ?: return false)
                .materialLight?.firstOrNull { it.id == materialId }?.isRequired ?: false
    }
}
