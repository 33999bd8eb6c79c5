/*
 * Carries the program and material ids that open the video screen.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.screens.ScreenArguments

class ProgramVideoScreenArguments(
    val programId: Int,
    val materialId: Int
) : ScreenArguments
