/*
 * Gson target for a result entry: its id, the chosen answers, and free-text status, comment and
 * answer fields.
 */
package com.elberex.attestation.data.dto.statistic

import com.google.gson.annotations.SerializedName

class UserResultDTO {

    @SerializedName("id")
    val id: Int? = 0

    @SerializedName("user_answers")
    val userAnswers: List<UserAnswerDTO?>? = null
    /**
     * These four carry no SerializedName, so Gson matches them by field name.
     */
    val user_comment: String? = null
    val status: String? = null
    val comment: String? = null
    val answer: String? = null


}
