/*
 * Path segment names shared by ProfileFormatter and ProfileParser, so written and parsed URLs
 * match.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    const val SEGMENT_INFO = "info"
    const val SEGMENT_DOWNLOADS = "downloads"
    const val SEGMENT_FAVORITES = "favorites"

}
