/*
 * Immutable arguments for the grid answers screen: material id, program id and the best-result
 * flag.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.screens.ScreenArguments

class LearningProgramsMaterialTestGridAnswersArguments(val id: Int,
                                                       val programId: Int,
                                                       val isShowBestResult: Boolean) : ScreenArguments
