/*
 * Rating-specific query and path names added to the shared web URL constants.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val QUERY_USER_ID = "user_id"
    const val SEGMENT_BADGES = "badges"
}
