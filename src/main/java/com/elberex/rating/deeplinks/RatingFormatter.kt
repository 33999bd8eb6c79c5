/*
 * Adds user-related query parameters to a rating web URL when formatting router arguments, then
 * returns the URL as a string.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class RatingFormatter : RouterFormatter<RatingFormatterArguments>() {

    /**
     * Resolved once, on first use, from the app's named Boolean instance tagged IsTablet.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    override fun formatArguments(data: RatingFormatterArguments, url: Url): String {
        // Without a user id the URL is returned unchanged; with one, single-screen mode is
        // requested only off tablets.
        data.userId?.let { userId ->
            url.addQuery(WebUrlConsts.QUERY_USER_ID, userId.toString())
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, !isTablet)
        }

        return url.stringUrl
    }
}
