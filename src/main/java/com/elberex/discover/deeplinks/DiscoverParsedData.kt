/*
 * Result of parsing a discover deep link: the link plus an optional video id.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class DiscoverParsedData(
    deeplink: Deeplink,
    val videoId: Int? = null
) : ParsedData(deeplink) {
}
