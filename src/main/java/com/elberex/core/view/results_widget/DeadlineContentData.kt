/*
 * Widget payload wrapping a nullable list of entries with passing dates.
 */
package com.elberex.core.view.results_widget

class DeadlineContentData(
    val deadlineContent: List<EntitiesWithPassingDateDto>?
) : WidgetData
