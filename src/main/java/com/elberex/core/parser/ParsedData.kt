/*
 * Base result of parsing that keeps the deeplink it came from.
 */
package com.elberex.core.parser

open class ParsedData(val deeplink: Deeplink)
