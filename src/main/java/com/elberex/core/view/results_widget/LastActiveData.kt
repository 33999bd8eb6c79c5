/*
 * Widget payload holding the last-activity value as a plain string.
 */
package com.elberex.core.view.results_widget

class LastActiveData(
    val lastActive: String,
) : WidgetData
