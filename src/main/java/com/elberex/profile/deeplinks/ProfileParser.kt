/*
 * Reads profile deeplink path segments into ProfileParsedData, following the layout that
 * ProfileFormatter writes.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class ProfileParser : LinkParser<ProfileParsedData> {
    override fun parse(deeplink: Deeplink): ProfileParsedData {

        // Consumes one segment; anything other than info, including no segment, yields data with
        // no pages.
        return when (deeplink.getNextSegmentOrNull()){
            WebUrlConsts.SEGMENT_INFO -> {
                // Consumes a second segment; an unknown or missing one leaves page INFO with a
                // null nextPage, as with info/settings.
                when(deeplink.getNextSegmentOrNull()){
                    WebUrlConsts.SEGMENT_FAVORITES -> ProfileParsedData(deeplink, ProfilePage.INFO, ProfilePage.FAVORITES)
                    WebUrlConsts.SEGMENT_DOWNLOADS -> ProfileParsedData(deeplink, ProfilePage.INFO, ProfilePage.DOWNLOADS)
                    else -> {
                        ProfileParsedData(deeplink, ProfilePage.INFO)
                    }
                }
            }
            else -> ProfileParsedData(deeplink)
        }
    }
}
