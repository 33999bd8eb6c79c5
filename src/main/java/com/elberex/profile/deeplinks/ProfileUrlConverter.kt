/*
 * Rewrites app profile URLs into module web URLs built from webUrl, type and the
 * supportConfiguration id. convert tries the patterns in order, the first match wins, and it
 * returns null when none match. Which query gets added depends on whether the app was killed.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class ProfileUrlConverter : UrlConverter("dashboard") {

    override fun forType(segment: String): Boolean = segment == null || segment == PROFILE

    companion object {
        private const val PROFILE: String = "profile"
        private const val INFO: String = "info"
        private const val FAVORITES: String = "favorites"
    }

    override fun convert(url: Url, state: ApplicationState): Url? {

        return when {
            // Favorites becomes .../info/favorites, which ProfileParser reads as INFO plus
            // FAVORITES. The single-screen flag is skipped when the state is KILLED_APP.
            url.like("/$PROFILE/$FAVORITES") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), INFO, FAVORITES)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            url.like("/$PROFILE/$INFO") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), INFO)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            // An empty path is handled like /profile and opens the module root with clear-stack,
            // again unless the app was killed.
            url.pathSegments.isEmpty() || url.like("/$PROFILE") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString())
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else -> null
        }

    }
}
