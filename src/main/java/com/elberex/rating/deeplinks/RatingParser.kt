/*
 * Turns a rating deeplink's remaining path and query into RatingData, reading a badge id only
 * after a badges segment.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class RatingParser: LinkParser<RatingData> {
    override fun parse(deeplink: Deeplink): RatingData  {
        val segment = deeplink.getNextSegmentOrNull()

        // Consumes the next segment as the badge id, so badges then 42 with user_id=7 gives
        // badgeId 42 and userId 7.
        if (segment != null && segment == WebUrlConsts.SEGMENT_BADGES) {
            // A non-numeric segment or query value gives no id.
            val badgeId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
            val userId = deeplink.getQueryOrNull(WebUrlConsts.QUERY_USER_ID)?.toIntOrNull()
            return RatingData(deeplink, badgeId, userId)
        } else {
            // Any other or missing segment yields only the user id and leaves badgeId null.
            val userId = deeplink.getQueryOrNull(WebUrlConsts.QUERY_USER_ID)?.toIntOrNull()
            return RatingData(deeplink, userId = userId)
        }
    }

}
