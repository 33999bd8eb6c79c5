/*
 * Turns the address the portal returned to into the parameters sent on.
 */
package com.elberex.authorization.services

import java.net.URI

/**
 * Open API login: the portal returns to [startDomain] with its answer in the query of the
 * address.
 */
class OpenApiHandler(startDomain: String) : WebUrlHandler(startDomain) {

    override fun getQueryParams(url: String): Map<String, Any> {
        val uri = URI(url)
        // Without any key=value in the query, only redirect_uri is sent, built from scheme, host
        // and path, so the port and query are dropped.
        val query = uri.rawQuery?.takeIf { it.contains('=') }
        return query?.let { splitArguments(it, uri) }
            ?: mapOf("redirect_uri" to "${uri.scheme}://${uri.host}${uri.path}")
    }
}
