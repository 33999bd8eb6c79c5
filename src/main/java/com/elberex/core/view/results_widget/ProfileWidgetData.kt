/*
 * Profile widget payload with names, avatar file, last-active time, an untyped item and a nullable
 * favourite flag.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.ApiFile

data class ProfileWidgetData(
    val id: Int,
    val name: String,
    val lastName: String,
    val avatar: ApiFile,
    val lastActive: Long,
    val item: Any?,
    val isFavorite: Int?
) : WidgetData
