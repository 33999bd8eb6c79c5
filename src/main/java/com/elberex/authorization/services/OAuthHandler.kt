/*
 * Turns the address the provider returned to into the parameters sent on, through the base
 * handler's splitArguments.
 */
package com.elberex.authorization.services

import java.net.URI

/**
 * OAuth2 implicit flow: the provider returns to [startDomain] with the token in the fragment of
 * the address (or, on an error, in its query).
 */
class OAuthHandler(startDomain: String) : WebUrlHandler(startDomain) {

    override fun getQueryParams(url: String): Map<String, Any> {
        val uri = URI(url)
        val arguments = uri.rawFragment?.takeIf { it.contains('=') } ?: uri.rawQuery?.takeIf { it.contains('=') }
        return arguments?.let { splitArguments(it, uri) }
            ?: mapOf("redirect_uri" to "${uri.scheme}://${uri.host}${uri.path}")
    }
}
