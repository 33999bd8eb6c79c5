/*
 * Statistic for one material with its nested interaction entries; userDuration, bound to
 * user_duration, is nullable.
 */
package com.elberex.learn.services.api.dto.training_statistic

import com.google.gson.annotations.SerializedName

class MaterialStatisticDto(
    var id: Int,
    @SerializedName("user_duration")
    var userDuration: Int?,
    var interactions: List<InteractionStatisticDTO>
)
