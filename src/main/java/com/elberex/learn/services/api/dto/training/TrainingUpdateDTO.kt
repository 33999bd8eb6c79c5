/*
 * Gson target of a training update entry. timestamp and isNew take their JSON keys from the
 * property names, and absent keys leave zero defaults.
 */
package com.elberex.learn.services.api.dto.training

import com.google.gson.annotations.SerializedName

/**
 * One entry of trainings/updates: a training's id, the time its content last changed, the time its
 * statistic last changed and whether it is new for the user (1 = new).
 */
class TrainingUpdateDTO {

    var id = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    var timestamp: Long = 0

    @SerializedName("is_new")
    var isNew = 0
}
