/*
 * Reads a my-team deeplink segment by segment. Anything other than the materials segment is
 * treated as the users tab, which takes an optional numeric user id and a trailing badges segment.
 * The manager id comes from the query.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class MyTeamParser : LinkParser<MyTeamParsedData> {

    override fun parse(deeplink: Deeplink): MyTeamParsedData {
        val nextSegment = deeplink.getNextSegmentOrNull()
        val managerId = deeplink.getQueryOrNull(WebUrlConsts.QUERY_MANAGER_ID)?.toIntOrNull()
        return if (nextSegment != WebUrlConsts.SEGMENT_MATERIALS) {
            // A missing or non-numeric segment leaves userId null, for example users/abc gives
            // null.
            val userId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
            val badges = if (deeplink.getNextSegmentOrNull() == WebUrlConsts.SEGMENT_BADGES) {
                WebUrlConsts.Action.BADGES
            } else null
            MyTeamParsedData(deeplink, WebUrlConsts.Tab.USERS, badges, userId, managerId)
        } else {
            MyTeamParsedData(deeplink, WebUrlConsts.Tab.MATERIALS)
        }
    }
}
