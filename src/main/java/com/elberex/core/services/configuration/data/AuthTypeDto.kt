/*
 * Describes one sign-in method offered for a company, with its type string, label, image and
 * optional OAuth parameters; the companion lists the known type values.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import java.io.Serializable

class AuthTypeDto(
    val type: String,
    val companyId: Int,
    val buttonLabel: String?,
    val image: Image?,
    val params: OAuthParamsDto?
) : Serializable {
    companion object {
        const val LOGIN = "login"
        const val BLITZ_IDENTITY = "blitz_identity"
        const val IDENTITY_SERVER = "identity_server"
        const val SAP_ASSERTION_TICKET = "sap_assertion_ticket"
    }
}
