/*
 * Arguments for DiscoverFormatter: an optional video id and a single-screen flag, defaulting to
 * null and false.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class DiscoverFormatterArguments(
    moduleId: Int,
    val videoId: Int? = null,
    val singleScreen: Boolean = false
) : RouterFormatterArguments(moduleId) {
}
