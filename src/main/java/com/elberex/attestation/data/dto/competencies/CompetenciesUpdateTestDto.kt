/*
 * Minimal test update record; is_new and updated_at keys map to camelCase via annotation.
 */
package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesUpdateTestDto(
    val id: Int = 0,
    val timestamp: Long = 0,
    @SerializedName("is_new") val isNew: Int = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0,
)
