/*
 * A single callback with no arguments; the implementer decides which item to refresh.
 */
package com.elberex.core.utils

/**
 * Told when a reward cell was tapped, so the list can redraw.
 */
interface OnRewardClickListener {
    fun updateItem()
}
