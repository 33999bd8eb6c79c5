/*
 * Holds a url plus a token flag; toString returns only the url.
 */
package com.elberex.core.data

class LinkUseTokenComponent(
    val url: String,
    val useTokenIntegration: Boolean
){
    /**
     * The useTokenIntegration flag is ignored here, so two instances differing only in it print
     * identically.
     */
    override fun toString(): String {
        return url
    }
}
