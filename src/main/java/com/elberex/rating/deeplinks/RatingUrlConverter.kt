/*
 * Maps incoming /rating paths onto the module's web URL built from the type and the support
 * configuration id. Badge paths also carry the badge id, unmatched paths give null, and navigation
 * queries are added only when the app was not killed.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class RatingUrlConverter : UrlConverter("achievements") {

    companion object {
        private const val RATING = "rating"
        private const val BADGES = "badges"
    }

    override fun forType(segment: String): Boolean {
        return segment == RATING
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        // For /rating/badges/15 the new path is type, configuration id, badges, 15; index 2 holds
        // the id after rating and badges.
        return if (url.like("/rating/badges/{int}")) {

            Url(webUrl).apply {
                addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        BADGES,
                        url.pathSegments[2] // id
                )
                // A running app opens the badge as a single screen; a cold start from a killed app
                // gets no such flag.
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }

        } else {
            // The bare /rating path opens the rating list, clearing the navigation stack unless
            // the app was killed.
            if(url.like("/rating")) {
                Url(webUrl).apply {
                    addPathSegments(
                            type,
                            supportConfiguration?.id.toString()
                    )
                    if(state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else null
        }
    }
}
