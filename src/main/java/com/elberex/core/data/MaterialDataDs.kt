/*
 * Groups display data for one material: text, statuses, current and total progress, type and
 * optional extras. progress and videoData default to null and flags to an empty list.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

class MaterialDataDs(
    val title: String,
    val notification: String,
    val info: String?,
    val statuses: List<StatusMaterial>,
    val currentProgress: Int,
    val totalProgress: Int,
    val type: MaterialDataTypeDs,
    val progress: MaterialProgress? = null,
    val flags: List<Any> = arrayListOf(),
    val videoData: MaterialVideoData? = null
)
