/*
 * Holds one password policy rule parsed from snake_case JSON: type, order, hint, integer flags for
 * personal fields and repeated characters, and a result code that defaults to -1. Equality and
 * hashing use id alone.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class PasswordPolicyDTO(val id: Int,
                        val type: String,
                        val order: Int,
                        val hint: String?,
                        @SerializedName("use_login") val useLogin: Int?,
                        @SerializedName("use_first_name") val useFirstName: Int?,
                        @SerializedName("use_last_name") val useLastName: Int?,
                        @SerializedName("use_email") val useEmail: Int?,
                        @SerializedName("use_phone") val usePhone: Int?,
                        @SerializedName("allow_repeating_chars") val allowRepeatChars: Int?,
                        @SerializedName("repeating_chars_count") val repeatingCharsCount: Int?,
                        @SerializedName("is_success") val success: Int = -1
) : Serializable {
    /**
     * The hash is id times 31, so id 3 gives 93. It depends only on id, which keeps it consistent
     * with equals.
     */
    override fun hashCode() = id * 31

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PasswordPolicyDTO) return false
        return if (other.id != id) false else true
    }

    companion object {
        const val regexp = "regexp"
        const val fieldMarch = "field_match"
    }
}
