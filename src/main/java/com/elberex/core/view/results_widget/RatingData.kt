/*
 * Widget payload holding one entry's id, name, avatar, rating place and points.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.ApiFile

class RatingData(
    val id: Int,
    val name: String,
    val avatar: ApiFile,
    val place: Int,
    val points: Int
) : WidgetData
