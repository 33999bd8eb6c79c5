package com.elberex.attestation.data.response.competencies

import com.google.gson.annotations.SerializedName

/** Тело запроса отправки статистики результата теста */
class CompetenciesSendStatisticBody(
        val timestamp: Long,
        @SerializedName("complete_date") val completeDate: Long,
        @SerializedName("user_results") val result: List<CompetenciesUserResult>
)
