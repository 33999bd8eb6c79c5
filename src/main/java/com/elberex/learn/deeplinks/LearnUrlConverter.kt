/*
 * Converts app deeplinks of the form courses or courses/{int} into web URLs under webUrl. Each URL
 * starts with this.type and the support configuration id. A navigation query flag is added unless
 * the state is KILLED_APP. forType picks this converter when the segment is courses, and convert
 * returns null for any other shape.
 */
package com.elberex.learn.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Deeplink
 * courses or courses/{id}
 *
 *
 * Web
 * {webUrl}/{type}/{configuration id}/courses or {webUrl}/{type}/{configuration id}/courses/{id}
 */
class LearnUrlConverter(
) : UrlConverter(
    "trainings"
) {

    companion object {
        private const val COURSES = "courses"
    }

    override fun forType(segment: String): Boolean {
        return segment == COURSES
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            // The course-id shape is checked first, so for example courses/12 becomes
            // {webUrl}/{type}/{configuration id}/courses/12.
            url.like("$COURSES/{int}") -> {
                Url(webUrl).also {
                    it.addPathSegments(
                        this.type,
                        supportConfiguration?.id.toString(),
                        COURSES,
                        url.pathSegments[1] // course id
                    )
                    // A single course asks for single-screen display only when the state is not
                    // KILLED_APP, while the course list below asks for clearing the stack instead.
                    if (state != ApplicationState.KILLED_APP) {
                        it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            url.like(COURSES) -> {
                Url(webUrl).also {
                    it.addPathSegments(
                        this.type,
                        supportConfiguration?.id.toString(),
                        COURSES
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else -> null
        }
    }
}
