/*
 * Gson target for a level of tests, built through the no-argument constructor, so every field
 * starts at its declared default.
 */
package com.elberex.attestation.data.dto.tests

import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.google.gson.annotations.SerializedName

class LevelDTO {
    /**
     * Starts at Values.DEFAULT_INT, which canBeDefault = false marks as not acceptable when no id
     * arrives.
     */
    @SerializedName("id")
    @ValidationRule(canBeDefault = false)
    val id = Values.DEFAULT_INT

    @SerializedName("name")
    @ValidationRule(canBeNull = false)
    val name: String? = null

    @SerializedName("order")
    val order = 0

    @SerializedName("is_available")
    var  isAvailable: Int = 0

    @SerializedName("updated_at")
    val updatedAt: Long = 0

    @SerializedName("tests")
    val tests: List<AttestationItemDTO?>? = null


}
