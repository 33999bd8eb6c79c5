/*
 * Progress of a test, with snake_case JSON names mapped to camelCase properties.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.google.gson.annotations.SerializedName

/**
 * isChecking and isChecked are Int, not Boolean, so they are read as numbers, like AnswerDto's
 * user_answer.
 */
class EmployeeDetailsTestProgressDto(
    @SerializedName("current_turn") val currentTurn: Int,
    @SerializedName("complete_date") val completeDate: Long,
    val percent: Int,
    @SerializedName("test_time") val testTime: Int,
    @SerializedName("turns_count") val turnsCount: Int,
    @SerializedName("is_checking") val isChecking: Int,
    @SerializedName("is_checked") val isChecked: Int
)
