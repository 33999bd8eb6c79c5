/*
 * Success payload of a statistic-send response: current turn, percent and timestamp, each 0 when
 * absent.
 */
package com.elberex.attestation.data.dto.send_statistic

import com.google.gson.annotations.SerializedName

class Success {
    @SerializedName("current_turn")
    val currentTurn = 0

    @SerializedName("percent")
    val percent: Int = 0

    @SerializedName("timestamp")
    val timestamp = 0


}
