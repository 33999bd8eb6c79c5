/*
 * Final test statistic record that is sent to the server. SerializedName maps the snake_case JSON
 * keys, while id, timestamp and completed keep their own names.
 */
package com.elberex.learn.services.api.dto.final_test_statistic

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

class FinalTestStatisticDto(
    var id: Int,
    var timestamp: Long,
    var completed: Int,
    @SerializedName("user_scores")
    var userScores: Int,
    @SerializedName("current_turn")
    var currentTurn: Int,
    @SerializedName("user_results")
    var userResults: JsonElement?,
    @SerializedName("complete_date")
    var completeDate: Long,
    @SerializedName("test_time")
    var testTime: Long
)
