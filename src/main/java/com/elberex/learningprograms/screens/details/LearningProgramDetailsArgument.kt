/*
 * Screen arguments holding a program id and an optional material id that stays mutable after
 * creation.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.screens.ScreenArguments

class LearningProgramDetailsArgument(
    val id: Int,
    var materialId: Int? = null
) : ScreenArguments
