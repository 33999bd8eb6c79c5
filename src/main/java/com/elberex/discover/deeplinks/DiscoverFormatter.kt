/*
 * Builds a discover deep link by appending the video segment, an optional id and an optional
 * single-screen query flag, then returns the resulting string.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class DiscoverFormatter : RouterFormatter<DiscoverFormatterArguments>(){
    override fun formatArguments(data: DiscoverFormatterArguments, url: Url): String {
        // The video segment comes before the id, which is the order DiscoverParser reads.
        url.addPathSegment(WebUrlConsts.SEGMENT_VIDEO)
        // With a null videoId no id segment is added, so the link ends at video.
        data.videoId?.let { url.addPathSegment(it.toString()) }
        if (data.singleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        return url.stringUrl
    }
}
