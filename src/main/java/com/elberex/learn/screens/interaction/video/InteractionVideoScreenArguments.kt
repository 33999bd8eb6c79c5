/*
 * Carries the interaction id, the source screen name and a Boolean callback.
 */
package com.elberex.learn.screens.interaction.video

import com.elberex.screens.ScreenArguments

class InteractionVideoScreenArguments(
    val interactionId: Int,
    val fromScreen: String,
    val function: (Boolean) -> Unit
) : ScreenArguments
