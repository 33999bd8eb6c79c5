/*
 * Mutable training category holding its ordered trainings, with ValidationRule annotations on id
 * and name.
 */
package com.elberex.core.data.api.dto.training

import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TrainingCategoryDTO(
        @ValidationRule(canBeDefault = false)
        var id: Int,
        var order: Int,
        @ValidationRule(canBeNull = false)
        var name: String?,
        @SerializedName("updated_at")
        var updatedAt: Long,
        var trainings: ArrayList<TrainingDTO>
)
