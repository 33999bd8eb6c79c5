/*
 * Turns ProfileFormatterArguments into a profile URL that ProfileParser can read back: path
 * segments for the page, then a single-screen query.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class ProfileFormatter : RouterFormatter<ProfileFormatterArguments>(){

    override fun formatArguments(data: ProfileFormatterArguments, url: Url): String {
        // A non-null page adds the info segment, and nextPage then appends favorites or downloads.
        // For example, INFO with DOWNLOADS gives info/downloads.
        if(data.page != null) {
            url.addPathSegment(WebUrlConsts.SEGMENT_INFO)
            data.nextPage?.let {
                when(it){
                    ProfilePage.FAVORITES -> url.addPathSegment(WebUrlConsts.SEGMENT_FAVORITES)
                    ProfilePage.DOWNLOADS -> url.addPathSegment(WebUrlConsts.SEGMENT_DOWNLOADS)
                    ProfilePage.INFO -> Unit
                }
            }
        }

        // Always added, even when false.
        url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, data.isSingleScreen)

        return url.stringUrl
    }

}
