/*
 * Identifies the final test, the starting question position and the isShowBest flag.
 */
package com.elberex.learn.screens.final_test.answers

import com.elberex.screens.ScreenArguments

class FinalTestAnswersArguments(
    val finalTestId: Int,
    val initialPosition: Int,
    val isShowBest: Boolean
) : ScreenArguments
