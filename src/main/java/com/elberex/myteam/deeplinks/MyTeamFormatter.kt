/*
 * Turns formatter arguments into a my-team URL string by appending path segments and query
 * parameters to the given url, then returning its string form.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class MyTeamFormatter : RouterFormatter<MyTeamFormatterArguments>() {

    override fun formatArguments(data: MyTeamFormatterArguments, url: Url): String {
        when (data.tab) {
            WebUrlConsts.Tab.MATERIALS -> url.addPathSegment(WebUrlConsts.SEGMENT_MATERIALS)
            else -> {
                url.addPathSegment(WebUrlConsts.SEGMENT_USERS)
                data.userId?.let { url.addPathSegment(data.userId.toString()) }
                data.managerId?.let { url.addQuery(WebUrlConsts.QUERY_MANAGER_ID, it.toString()) }
            }
        }

        if(data.isSingleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.stringUrl
    }
}
