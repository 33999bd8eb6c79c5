/*
 * Gson target for one attestation test: identity, description, level, percent_good value, turn
 * count, order, time limit, new flag, update time, questions and custom settings. It also carries
 * scores, rating and checked flags, an open-question score, favourite state and download state.
 * The ValidationRule annotations mark id and percentGood as not allowed to keep their default
 * value and name as not allowed to be null.
 */
package com.elberex.attestation.data.dto.tests

import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.dto.TestSettingDto
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

/**
 * scores, isFavorite and download have no SerializedName, so Gson matches them by property name;
 * the default of 0 for openQuestionMaxScore applies only when this constructor is called from
 * Kotlin.
 */
class AttestationItemDTO(
        @field:SerializedName("id")
        @field:ValidationRule(canBeDefault = false)
        var id: Int?,
        @field:SerializedName("name")
        @field:ValidationRule(canBeNull = false)
        var name: String?,
        @field:SerializedName("description")
        var description: String?,
        @SerializedName("level_id")
        var levelId: Int?,
        @field:SerializedName("percent_good")
        @field:ValidationRule(canBeDefault = false)
        var percentGood: Int?,
        @field:SerializedName("turns_count")
        var turnsCount: Int?,
        @field:SerializedName("order")
        var order: Int?,
        @field:SerializedName("time_limit")
        var timeLimit: Int?,
        @field:SerializedName("is_new")
        var isNew: Int?,
        @field:SerializedName("updated_at")
        var updatedAt: Long?,
        @field:SerializedName("questions")
        var questions: MutableList<QuestionDTO?>?,
        @field:SerializedName("custom_settings")
        var customSettings: TestSettingDto?,
        var scores: Int?,
        @SerializedName("is_rating")
        var isRating: Int?,
        @SerializedName("is_checked")
        var isChecked: Int?,
        @field:SerializedName("scores_for_open_question")
        val openQuestionMaxScore: Int? = 0,
        val isFavorite: Int?,
        var download: Download?) {
}
