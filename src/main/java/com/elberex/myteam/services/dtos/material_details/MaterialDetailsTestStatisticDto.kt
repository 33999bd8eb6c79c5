/*
 * Attempt statistics used for both the test and the final test of an employee's progress. Gson
 * reads turnsCount, currentTurn, completeDate and testTime from snake_case keys, and percent by
 * its own name.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class MaterialDetailsTestStatisticDto(
    @SerializedName("turns_count")
    val turnsCount: Int,
    @SerializedName("current_turn")
    val currentTurn: Int,
    @SerializedName("complete_date")
    val completeDate: Int,
    val percent: Int,
    @SerializedName("test_time")
    val testTime: Int
)
