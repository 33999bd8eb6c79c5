/*
 * Gson target for one statistic entry of an attestation: completion and checking flags, scores,
 * current turn, start, completion and timestamp values, per-question user results and an optional
 * certificate.
 */
package com.elberex.attestation.data.dto.statistic

import com.elberex.core.data.certificates.CertificateDto
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson fills the fields itself and leaves any missing key as
 * null; certificate is matched by its field name.
 */
class StatisticItemDTO(
        @field:SerializedName("id")
        var id: Int?,
        @field:SerializedName("completed")
        var completed: Int?,
        @field:SerializedName("user_scores")
        var userScores: Int?,
        @field:SerializedName("current_turn")
        var currentTurn: Int?,
        @field:SerializedName("start_time")
        var startTime: Long?,
        @field:SerializedName("complete_date")
        var completeDate: Long?,
        @field:SerializedName("timestamp")
        var timestamp: Long?,
        @field:SerializedName("is_checking")
        var isChecking: Int?,
        @field:SerializedName("user_results")
        var userResults: List<UserResultsDTO?>?,
        var certificate: CertificateDto?,
)
