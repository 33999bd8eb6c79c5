/*
 * Holds one view count and its date, parsed by Gson from view_date.
 */
package com.elberex.core.services.dto

import com.google.gson.annotations.SerializedName

class StatisticItemDto(
    val viewed: Int = 0,
    @SerializedName("view_date")
    val viewDate: Long = 0
)
