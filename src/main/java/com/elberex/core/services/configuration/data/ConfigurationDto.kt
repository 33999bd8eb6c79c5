/*
 * JSON-mapped configuration payload that ConfigurationBean's constructor copies into its stored
 * form. There the separate isRegistrationAvailable integer is written into the settings map as a
 * string, and authTypes is copied into a new ArrayList.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigurationDto(
    val company: ConfigurationCompanyBean,
    val groups: ConfigurationGroupsBean,
    val support: ConfigurationSupportBean,
    val settings: HashMap<String, String>,
    @SerializedName("is_registration_available")
    val isRegistrationAvailable: Int,
    val authTypes: List<AuthTypeDto>,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("password_policy_collection")
    val passwordPolicy: ArrayList<PasswordPolicyDTO>,
    val branding: CompanyBrandingDto?,
    @SerializedName("credentials_settings")
    val credentialsSettings: CredentialSettingsDTO
) : Serializable
