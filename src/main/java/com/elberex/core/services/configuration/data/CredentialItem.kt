package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * Flags are sent as Int values, read as 1 for yes.
 */
class CredentialItem(
    val isUsed: Int,
    @get:JvmName("requiredForVerification")
    val isRequiredForVerification: Int,
) : Serializable {
    // Function form of isRequiredForVerification for callers that call it.
    fun isRequiredForVerification(): Int = isRequiredForVerification
}
