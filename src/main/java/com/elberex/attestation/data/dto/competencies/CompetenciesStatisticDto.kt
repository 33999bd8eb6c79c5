/*
 * Holds a user's statistics for one competency test: completion and current-turn counters, a
 * percent, three Long timestamps, per-competency scores, and per-question results whose answers
 * reuse CompetenciesStatisticUserAnswerDto.
 */
package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesStatisticDto(
    val id: Int = 0,
    val completed: Int = 0,
    @SerializedName("current_turn") val currentTurn: Int = 0,
    val percent: Int = 0,
    val timestamp: Long = 0,
    @SerializedName("start_time") val startTime: Long = 0,
    @SerializedName("complete_date") val completeDate: Long = 0,
    val competencies: List<CompetenciesStatisticItemDto?> = emptyList(),
    @SerializedName("user_results") val userResults: List<CompetenciesStatisticUserResultsDto?> = emptyList(),
)
