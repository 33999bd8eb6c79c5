/*
 * Holds a rating place and its points for a profile widget.
 */
package com.elberex.core.view.results_widget

data class ProfileRatingWidgetDataItem(
    val place: Int,
    val points: Int
)
