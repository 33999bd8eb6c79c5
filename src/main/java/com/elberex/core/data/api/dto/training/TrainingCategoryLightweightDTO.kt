package com.elberex.core.data.api.dto.training

import com.google.gson.annotations.SerializedName

/**
 * Training category without its trainings, as listed next to the trainings.
 */
class TrainingCategoryLightweightDTO(
    var id: Int,
    var order: Int,
    var name: String?,
    @SerializedName("updated_at")
    var updatedAt: Long
)
