/*
 * Maps a keyword to one of three positions by exact match; any string other than "center" or
 * "bottom" yields TOP.
 */
package com.elberex.core.view

enum class RelativePosition(val value: String) {
    TOP("top"), CENTER("center"), BOTTOM("bottom");

    companion object {
        fun getRelativePosition(value: String): RelativePosition {
            return when (value) {
                CENTER.value -> CENTER
                BOTTOM.value -> BOTTOM
                else -> TOP
            }
        }
    }
}
