/*
 * Gives a minimal material entry with its order and required flag; the is_required JSON key is
 * mapped to isRequired.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

class MaterialLightDto(
    val id: Int,
    @SerializedName("is_required")
    val isRequired: Int,
    val order: Int,
    val name: String,
)
