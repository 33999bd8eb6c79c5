/*
 * Groups the phone and email CredentialItem entries of a configuration.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class CredentialSettingsDTO(
    val phone: CredentialItem,
    val email: CredentialItem
): Serializable
