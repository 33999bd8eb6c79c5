/*
 * Base for handlers that recognise URLs by a start prefix and extract their parameters. Subclasses
 * supply `getQueryParams` and may override `getContentUri`.
 */
package com.elberex.authorization.services

import com.elberex.core.splitQueryArguments
import java.io.UnsupportedEncodingException
import java.net.URI

abstract class WebUrlHandler(
        protected var startDomain: String
) {

    fun checkDomain(url: String): Boolean {
        return url.startsWith(startDomain)
    }

    @Throws(UnsupportedEncodingException::class)
    fun splitArguments(query: String, uri: URI): Map<String, String> {
        return query.splitQueryArguments(true) + mapOf("redirect_uri" to "${uri.scheme}://${uri.host}${uri.path}")
    }

    open fun getContentUri(uri: String): String {
        return uri
    }

    abstract fun getQueryParams(url: String): Map<String, Any>


}
