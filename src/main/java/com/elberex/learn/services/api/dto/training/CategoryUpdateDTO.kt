/*
 * Gson target of a category update entry; keys absent from the JSON leave the zero defaults.
 */
package com.elberex.learn.services.api.dto.training

import com.google.gson.annotations.SerializedName

/**
 * One entry of trainings/updates: a category's id and the time it last changed.
 */
class CategoryUpdateDTO {

    var id = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0
}
