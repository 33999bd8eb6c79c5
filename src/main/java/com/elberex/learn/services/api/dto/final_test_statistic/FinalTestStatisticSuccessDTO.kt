/*
 * Success payload for a final test upload. Fields default to zero when the JSON omits them.
 */
package com.elberex.learn.services.api.dto.final_test_statistic

import com.google.gson.annotations.SerializedName

class FinalTestStatisticSuccessDTO {

    @SerializedName("current_turn")
    var currentTurn: Int = 0
    var percent: Int = 0
    var timestamp: Int = 0

}
