/*
 * Rewrites incoming learning program links into the web URL form under the base type segment, and
 * reports which first path segments it handles.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class LearningProgramUrlConverter :
    UrlConverter("learning_programs") {

    companion object {
        const val LEARNING_PROGRAMS_SECTION = "lp"
        const val OLD_LEARNING_PROGRAMS_SECTION = "learning-programs"
    }

    /**
     * Accepts the short lp section, the older learning-programs section, and the type passed to
     * the base constructor.
     */
    override fun forType(segment: String): Boolean =
        segment in arrayOf(LEARNING_PROGRAMS_SECTION, OLD_LEARNING_PROGRAMS_SECTION, type)

    override fun convert(url: Url, state: ApplicationState): Url? {
        // Example: /lp/3/42 has path segments lp, 3, 42 and becomes type/3/program/42.
        return if (url.like("/lp/{int}/{int}")) {
            Url(webUrl).apply {
                addPathSegments(
                    type,
                    url.pathSegments[1],
                    "program",
                    url.pathSegments[2]
                )

                // The single-screen and clear-stack queries in these branches are left out when
                // the state is KILLED_APP.
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        } else if (url.like("/lp/{int}")) {
            Url(webUrl).apply {
                addPathSegments(
                    type,
                    url.pathSegments[1]
                )

                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
        } else if (url.like("/${OLD_LEARNING_PROGRAMS_SECTION}/{int}")) {
            Url(webUrl).apply {
                addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    "program",
                    url.pathSegments[1]
                )

                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        } else if (url.like("/${OLD_LEARNING_PROGRAMS_SECTION}")) {
            Url(webUrl).apply {
                addPathSegments(
                    type,
                    supportConfiguration?.id.toString()
                )

                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
        } else {
            // Any other path is not converted and yields null.
            null
        }
    }
}
