/*
 * getContentUri must run on the login address before the return can be recognised, because it
 * replaces startDomain with that address's redirect_uri. getQueryParams then reads the answer from
 * the returned address's query, or falls back to the bare return address.
 */
package com.elberex.authorization.services

import android.net.Uri
import java.net.URI

/**
 * SAP assertion ticket login. The address to come back to is not known in advance: it is the
 * "redirect_uri" parameter of the login address, taken when the page is opened. Until then no
 * address is taken for the return.
 */
class SapAuthHandler : WebUrlHandler(NO_DOMAIN) {

    override fun getContentUri(uri: String): String {
        // An absent or empty redirect_uri leaves startDomain as it was, while a later login
        // address that has one replaces the earlier value. The address itself passes through
        // unchanged.
        Uri.parse(uri).getQueryParameter("redirect_uri")?.takeIf { it.isNotEmpty() }?.let {
            startDomain = it
        }
        return uri
    }

    override fun getQueryParams(url: String): Map<String, Any> {
        val uri = URI(url)
        val query = uri.rawQuery?.takeIf { it.contains('=') }
        return query?.let { splitArguments(it, uri) }
            ?: mapOf("redirect_uri" to "${uri.scheme}://${uri.host}${uri.path}")
    }

    companion object {
        /**
         * No address starts with it, so nothing is taken for the return before the login
         * address is known.
         */
        private const val NO_DOMAIN = "\u0000"
    }
}
