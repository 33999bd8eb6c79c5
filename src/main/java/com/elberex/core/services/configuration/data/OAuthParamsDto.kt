/*
 * OAuth parameters of an auth type: an id plus an accessTokenParam string.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class OAuthParamsDto(
    val id: Int,
    val accessTokenParam: String
) : Serializable
