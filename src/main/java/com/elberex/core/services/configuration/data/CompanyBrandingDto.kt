/*
 * Holds a company's branding as mapped from JSON; ConfigurationBean shows logoForToolbar and
 * sidebarImage only when useCustomBranding equals 1.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CompanyBrandingDto(
    val domain: String?,
    val companyId: Int?,
    val useCustomBranding: Int?,
    val companyName: String?,
    val textGreeting: String?,
    @SerializedName("logo_app")
    val logoForToolbar: Image,
    val sidebarImage: Image
): Serializable
