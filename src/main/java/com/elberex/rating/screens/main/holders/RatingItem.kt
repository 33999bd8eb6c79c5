/*
 * Wraps either a Rating or a loading placeholder for a list, told apart by the type tag, and
 * carries a mutable selection flag.
 */
package com.elberex.rating.screens.main.holders

import com.elberex.rating.data.beans.Rating

class RatingItem(val type: Int, val obj: Any, var isSelected: Boolean = false) {

    fun isLoading() = type == typeLoading

    fun isRating() = type == typeRating

    /**
     * The cast is unchecked, so call this only when isRating() is true; on a loading item the Unit
     * object throws ClassCastException.
     */
    fun getRating() = obj as Rating

    companion object {
        const val typeRating = 0
        const val typeLoading = 1

        @JvmStatic
        fun loading() = RatingItem(typeLoading, Unit)

        @JvmStatic
        fun rating(item: Rating) = RatingItem(typeRating, item)
    }
}
