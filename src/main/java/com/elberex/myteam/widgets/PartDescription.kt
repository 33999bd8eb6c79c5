package com.elberex.myteam.widgets

import androidx.annotation.ColorRes

/**
 * One count-and-caption part of the team details header: the value shown large, its caption
 * (null keeps the caption already on the view) and an optional colour resource (0 keeps the
 * current colours).
 */
class PartDescription(
    val value: String,
    val title: String?,
    @ColorRes val color: Int = 0
)
