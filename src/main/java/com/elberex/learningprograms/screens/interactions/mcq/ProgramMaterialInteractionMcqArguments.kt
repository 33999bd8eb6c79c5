package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.screens.ScreenArguments

/**
 * @property materialId according to [com.elberex.learningprograms.data.db.tables.LearningProgramMaterial]
 * @property interactionId according to [com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction]
 * @property fromMenu flag responsible for which layout the incorrect answer dialog uses
 */
class ProgramMaterialInteractionMcqArguments(
        val materialId: Int,
        val interactionId: Int,
        val fromMenu: Boolean,
        val onComplete: (isSuccess: Boolean) -> Unit
) : ScreenArguments
