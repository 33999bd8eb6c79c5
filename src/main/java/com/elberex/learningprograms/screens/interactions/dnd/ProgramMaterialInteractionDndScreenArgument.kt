/*
 * Screen arguments for the dnd interaction: material and interaction ids, a fromScreen flag and a
 * completion callback receiving a success flag.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.screens.ScreenArguments

class ProgramMaterialInteractionDndScreenArgument(
        val materialId: Int,
        val interactionId: Int,
        val fromScreen: Boolean,
        val onComplete: (isSuccess: Boolean) -> Unit
) : ScreenArguments
