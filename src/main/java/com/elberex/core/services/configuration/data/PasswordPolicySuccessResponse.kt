/*
 * Pairs the settings update timestamp with the list of password policy results, with each field
 * read from a snake_case JSON key.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName

class PasswordPolicySuccessResponse(@SerializedName("settings_updated_at") val updatedAt: Long,
                                    @SerializedName("password_validation_result") val validationResult: ArrayList<PasswordPolicyDTO>
)
