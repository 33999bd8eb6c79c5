/*
 * Lists one competency test's metadata read from JSON: order, turn and time limits, question
 * count, new flag, update and completion timestamps, and optional custom settings. Only isFavorite
 * has no default, so it must be passed explicitly.
 */
package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesTestDto(
    val id: Int = 0,
    val name: String? = null,
    val description: String? = null,
    val order: Int = 0,
    @SerializedName("turns_count") val turnsCount: Int = 0,
    @SerializedName("time_limit") val timeLimit: Int = 0,
    @SerializedName("is_new") val isNew: Int = 0,
    @SerializedName("updated_at") val updayedAt: Long = 0,
    @SerializedName("complete_date") val completeDate: Long = 0,
    @SerializedName("current_turn") val currentTurn: Int = 0,
    @SerializedName("count_questions") val countQuestions: Int = 0,
    @SerializedName("custom_settings") val customSettings: CompetenciesTestSettingsDto? = null,
    val isFavorite: Int?
)
