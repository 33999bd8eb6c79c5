/*
 * Carries the category to show and an optional starting seven-flag filter selection for the
 * screen.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.screens.ScreenArguments

class LearningProgramMoreScreenArguments(
    val categoryId: Int = 0,
    var filters:BooleanArray = booleanArrayOf(false, false, false, false, false, false, false)
) :
    ScreenArguments
