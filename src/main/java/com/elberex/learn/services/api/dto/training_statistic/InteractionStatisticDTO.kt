/*
 * Gson-mapped statistic for one interaction; userScores binds to the JSON key user_scores.
 */
package com.elberex.learn.services.api.dto.training_statistic

import com.google.gson.annotations.SerializedName

class InteractionStatisticDTO(
    var id: Int,
    var completed: Int,
    @SerializedName("user_scores")
    var userScores: Int
)
