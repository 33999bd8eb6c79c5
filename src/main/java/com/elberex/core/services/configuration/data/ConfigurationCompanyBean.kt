/*
 * Company name and optional logo, both nullable and defaulting to null.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import java.io.Serializable

class ConfigurationCompanyBean(
    var name: String? = null,
    var logo: Image? = null
): Serializable
