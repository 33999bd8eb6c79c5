/*
 * Carries interaction and material ids, with their titles, for a video popup screen.
 */
package com.elberex.learn.screens

import com.elberex.screens.ScreenArguments

class VideoPopupScreenArguments(
    val interactionId: Int,
    val materialId: Int,
    val title: String,
    val materialTitle: String
) : ScreenArguments
