/*
 * Rewrites incoming /evaluation links into web URLs, or returns null for paths it does not
 * recognise. The first pattern that matches in the when block decides the result. Each result
 * starts from webUrl, then adds type and the configuration id, then the category and an optional
 * id. Links with an id get the single-screen query and list links get the clear-stack query,
 * except when the state is KILLED_APP.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class AttestationUrlConverter() : UrlConverter("evaluations") {

    companion object {
        private const val TESTS = "tests"
        private const val INTERVIEWS = "interviews"
        private const val COMPETENCIES = "competencies"
        private const val ATTESTATION = "evaluation"
    }

    /**
     * Matches only the exact singular segment "evaluation", not the "evaluations" passed to the
     * base.
     */
    override fun forType(segment: String): Boolean {
        return segment == ATTESTATION
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            url.like("/evaluation/tests/{int}") -> {
                Url(webUrl).apply {
                    // The third path segment, the one matched by {int}, is copied as the id. When
                    // supportConfiguration is null, its segment becomes the text "null".
                    addPathSegments(type, supportConfiguration?.id.toString(), TESTS, url.pathSegments[2])
                    // No query is added when the state is KILLED_APP.
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            url.like("/evaluation/interviews/{int}") -> {
                Url(webUrl).apply {
                    // The incoming plural "interviews" becomes the singular "interview", so
                    // /evaluation/interviews/5 yields .../interview/5, which AttestationParser
                    // reads as INTERVIEWS.
                    addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.SEGMENT_INTERVIEW, url.pathSegments[2])
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            url.like("/evaluation/competencies/{int}") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), COMPETENCIES, url.pathSegments[2])
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // Category lists without an id ask for the stack to be cleared instead of a single
            // screen.
            url.like("/evaluation/tests")-> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), TESTS)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            url.like("/evaluation/interviews")-> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.SEGMENT_INTERVIEW)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            url.like("/evaluation/competencies")-> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), COMPETENCIES)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            // The bare link ends after the configuration id, with no category segment.
            url.like("/evaluation") -> {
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
