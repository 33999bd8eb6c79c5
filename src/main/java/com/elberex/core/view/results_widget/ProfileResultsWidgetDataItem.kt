/*
 * Holds a percent and a count for a profile results widget.
 */
package com.elberex.core.view.results_widget

data class ProfileResultsWidgetDataItem(
    val percent: Int,
    val count: Int
)
