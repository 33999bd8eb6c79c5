/*
 * Test attempt progress within ProgressDto. isChecking and isChecked are Int values from
 * "is_checking" and "is_checked", so compare them as numbers, not as Booleans.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class ProgressTestDto(
    @SerializedName("turns_count")
    val turnsCount: Int,
    @SerializedName("current_turn")
    val currentTurn: Int,
    @SerializedName("complete_date")
    val completeDate: Long,
    val percent: Int,
    @SerializedName("is_checking")
    val isChecking: Int,
    @SerializedName("is_checked")
    val isChecked: Int
)
