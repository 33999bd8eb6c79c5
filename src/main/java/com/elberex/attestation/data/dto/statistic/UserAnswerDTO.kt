/*
 * Gson target pairing an answer id with its correct value, both nullable.
 */
package com.elberex.attestation.data.dto.statistic

import com.google.gson.annotations.SerializedName

class UserAnswerDTO(
        @field:SerializedName("id")
        val id: Int?,
        @field:SerializedName("correct")
        val correct: Int?)
