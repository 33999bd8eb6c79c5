/*
 * Carries the material and interaction ids the presenter loads and reports with.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.screens.ScreenArguments

class ProgramMaterialInteractionVideoScreenArguments(
    val materialId: Int,
    val interactionId: Int
) : ScreenArguments
