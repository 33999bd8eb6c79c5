/*
 * Final-test attempt progress within ProgressDto; it has the same fields as
 * MaterialDetailsTestStatisticDto but reads completeDate as a Long.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class ProgressFinalTestDto(
    @SerializedName("turns_count")
    val turnsCount: Int,
    @SerializedName("current_turn")
    val currentTurn: Int,
    @SerializedName("complete_date")
    val completeDate: Long,
    val percent: Int,
    @SerializedName("test_time")
    val testTime: Int
)
