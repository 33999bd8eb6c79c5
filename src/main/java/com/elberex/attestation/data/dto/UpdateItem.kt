/*
 * Holds one parsed update record; snake_case names match JSON keys, and isAvailable is renamed by
 * annotation.
 */
package com.elberex.attestation.data.dto

import com.google.gson.annotations.SerializedName

class UpdateItem(
    val id: Int,
    val timestamp: Long,
    val is_new: Int,
    @SerializedName("is_available") val isAvailable: Int,
    val updated_at: Long
) {
}
