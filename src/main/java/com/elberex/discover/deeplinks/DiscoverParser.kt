/*
 * Reads a discover deep link and returns it with a video id taken from the segment after the video
 * marker.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class DiscoverParser : LinkParser<DiscoverParsedData> {
    override fun parse(deeplink: Deeplink): DiscoverParsedData {
        var videoId: Int? = null
        // The id segment is read only when this segment equals SEGMENT_VIDEO; otherwise videoId
        // stays null.
        if (deeplink.getNextSegmentOrNull() == WebUrlConsts.SEGMENT_VIDEO) {
            // toIntOrNull gives null if the segment is not a number.
            videoId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
        }
        return DiscoverParsedData(deeplink = deeplink, videoId = videoId)
    }
}
