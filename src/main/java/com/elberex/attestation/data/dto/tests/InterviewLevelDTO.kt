/*
 * Gson target for a level of interviews: id, name, order, availability flag, update time and the
 * AttestationItemDTO entries it holds.
 */
package com.elberex.attestation.data.dto.tests

import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

/**
 * ValidationRule marks id as not allowed to stay default and name as not allowed to be null.
 */
class InterviewLevelDTO(
        @SerializedName("id")
        @field:ValidationRule(canBeDefault = false)
        var id: Int?,
        @SerializedName("name")
        @field:ValidationRule(canBeNull = false)
        var name: String?,
        @SerializedName("order")
        var order: Int?,
        @SerializedName("is_available")
        var isAvailable: Int?,
        @SerializedName("updated_at")
        var updatedAt: Long?,
        @SerializedName("interviews")
        var interviews: MutableList<AttestationItemDTO?>?)
