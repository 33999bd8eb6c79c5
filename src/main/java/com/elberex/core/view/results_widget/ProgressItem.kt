/*
 * Colour and percentage of one progress segment, both zero by default.
 */
package com.elberex.core.view.results_widget

data class ProgressItem(
    val color: Int = 0,
    val progressItemPercentage: Float = 0f
)
