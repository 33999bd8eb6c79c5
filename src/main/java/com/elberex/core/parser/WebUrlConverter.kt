/*
 * Contract for turning a deeplink string and application state into a Url.
 */
package com.elberex.core.parser

interface WebUrlConverter {
    fun convert(deeplink: String, state: ApplicationState): Url
}
