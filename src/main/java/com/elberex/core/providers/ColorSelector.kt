/*
 * Contract mapping a deadline status string to a resolved @ColorInt color.
 */
package com.elberex.core.providers

import androidx.annotation.ColorInt

interface ColorSelector {
    @ColorInt
    fun getColor(statusDeadline: String): Int
}
