package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.statistic.UserAnswerDTO
import com.google.gson.annotations.SerializedName

/** Результат тестирования */
class CompetenciesUserResult(
        val id: Int = 0,
        @SerializedName("user_answers") val userAnswers: List<UserAnswerDTO>
)
