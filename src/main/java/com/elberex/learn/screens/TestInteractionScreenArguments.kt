/*
 * Screen arguments for a test interaction, where isFromVideo is true only when fromScreen equals
 * training_video.
 */
package com.elberex.learn.screens

import com.elberex.screens.ScreenArguments

class TestInteractionScreenArguments(
    val interactionId: Int,
    val fromScreen: String,
    val onComplete: (success: Boolean) -> Unit,
) : ScreenArguments {

    val isFromVideo: Boolean get() = fromScreen == "training_video"

}
