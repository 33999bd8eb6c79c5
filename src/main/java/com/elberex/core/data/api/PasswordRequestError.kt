/*
 * Password request error that adds a nullable settings timestamp and nullable policy validation
 * results to ErrorBean.
 */
package com.elberex.core.data.api

import com.elberex.core.services.configuration.data.PasswordPolicyDTO
import com.google.gson.annotations.SerializedName

class PasswordRequestError(
        @SerializedName("settings_updated_at") val settingsUpdatedAt: Int?,
        @SerializedName("password_validation_result") val passwordValidationResult: ArrayList<PasswordPolicyDTO>?
) : ErrorBean<Any>()
