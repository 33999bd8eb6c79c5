/*
 * Carries the material id, best-result flag and position into the answers screen.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.screens.ScreenArguments

class LearningProgramsMaterialTestAnswersArguments(
    val id: Int,
    val isShowBestResult: Boolean,
    val position: Int
) : ScreenArguments
