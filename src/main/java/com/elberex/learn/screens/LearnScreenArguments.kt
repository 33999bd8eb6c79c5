/*
 * Passes a single training id to a learn screen.
 */
package com.elberex.learn.screens

import com.elberex.screens.ScreenArguments

class LearnScreenArguments(
    val trainingId: Int
) : ScreenArguments
