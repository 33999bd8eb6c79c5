/*
 * Holds the training id, material id and source tag for the video screen.
 */
package com.elberex.learn.screens.training_video_screen

import com.elberex.screens.ScreenArguments

class TrainingVideoScreenArguments(
        var trainingId: Int,
        val materialId: Int,

        val from: String = ""
): ScreenArguments
