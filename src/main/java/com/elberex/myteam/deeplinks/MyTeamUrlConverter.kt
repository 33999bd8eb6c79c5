/*
 * Maps my-team app links onto web URLs that start with this converter's type and the support
 * configuration id, and returns null for paths it does not recognise. Each branch rebuilds the
 * path from scratch instead of copying the input. When the state is not KILLED_APP, the result
 * gains either a clear-stack or a single-screen query, so a link opened in a running app carries
 * navigation hints that a cold start does not. Tablet detection only affects the single-user
 * branch.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class MyTeamUrlConverter : UrlConverter("team") {

    companion object {
        private const val MYTEAM = "my-team"
    }

    /**
     * Only the exact my-team segment selects this converter.
     */
    override fun forType(segment: String) = segment == MYTEAM

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            url.like("$MYTEAM/${WebUrlConsts.SEGMENT_MATERIALS}") -> {
                val result = Url(
                    webUrl
                )
                result.addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    WebUrlConsts.SEGMENT_MATERIALS
                )
                if (state != ApplicationState.KILLED_APP) {
                    result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
                result
            }
            // For my-team/employee/7/42/badges, segment 3 (42) becomes the user path segment and
            // segment 2 (7) becomes the manager query, so the result ends in
            // users/42/badges?manager=7.
            url.like("$MYTEAM/employee/{int}/{int}/${WebUrlConsts.SEGMENT_BADGES}") -> {
                val result = Url(
                    webUrl
                )
                result.addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    WebUrlConsts.SEGMENT_USERS,
                    url.pathSegments[3],
                    WebUrlConsts.SEGMENT_BADGES
                )
                result.addQuery(WebUrlConsts.QUERY_MANAGER_ID, url.pathSegments[2])
                if (state != ApplicationState.KILLED_APP) {
                    result.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
                result
            }
            // pathSegments[2] is the numeric user id, as in my-team/users/42.
            url.like("$MYTEAM/${WebUrlConsts.SEGMENT_USERS}/{int}") -> {
                val result = Url(
                    webUrl
                )
                result.addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    WebUrlConsts.SEGMENT_USERS,
                    url.pathSegments[2]
                )
                // On a tablet, a running app clears the stack instead of opening the user as a
                // single screen; a cold start adds neither flag.
                if (isTablet) {
                    if (state != ApplicationState.KILLED_APP) {
                        result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                } else {
                    if (state != ApplicationState.KILLED_APP) {
                        result.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
                result
            }
            // Covers both the bare my-team link and my-team/users, and both lead to the user list.
            url.like(MYTEAM) || url.like("$MYTEAM/${WebUrlConsts.SEGMENT_USERS}") -> {
                val result = Url(
                    webUrl
                )
                result.addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    WebUrlConsts.SEGMENT_USERS
                )
                if (state != ApplicationState.KILLED_APP) {
                    result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
                result
            }
            else -> null
        }
    }

    /**
     * Resolved once, on first use, from the app's assembly as the Boolean instance named by
     * IsTablet.
     */
    private val isTablet by lazy<Boolean> {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }
}
