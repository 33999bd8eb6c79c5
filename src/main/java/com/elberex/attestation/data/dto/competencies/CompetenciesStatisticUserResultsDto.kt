/*
 * Per-question result with text, recommendation and type; userAnswers has no default, so
 * constructors must supply it.
 */
package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesStatisticUserResultsDto(
    val id: Int = 0,
    val question: String? = null,
    val recommendation: String? = null,
    val type: String? = null,
    @SerializedName("user_answers") val userAnswers: List<CompetenciesStatisticUserAnswerDto?>,
)
