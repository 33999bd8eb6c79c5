/*
 * Maps app paths under my-results to web URLs: certificates, kpi and learning (or bare my-results)
 * each become the web base plus the type, the support configuration id and the tab segment, while
 * any other path yields null.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class ResultsUrlConverter : UrlConverter("results") {

    /**
     * Only the literal my-results segment is claimed by this converter.
     */
    override fun forType(segment: String): Boolean = segment == RESULTS

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            url.like("$RESULTS/certificates") -> {
                val webUrl = Url(webUrl)
                    // When supportConfiguration is null, toString() on the null id produces the
                    // text "null" as the path segment.
                    webUrl.addPathSegments(*arrayOf(
                        type,
                        supportConfiguration?.id.toString(),
                        "certificates"
                    ))
                // Every matched branch adds the clear-stack query unless the state is KILLED_APP.
                if (state != ApplicationState.KILLED_APP) webUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                webUrl
            }
            url.like("$RESULTS/kpi") -> {
                val webUrl = Url(webUrl)
                webUrl.addPathSegments(*
                    arrayOf(
                        type,
                        supportConfiguration?.id.toString(),
                        "kpi"
                    )
                )
                if (state != ApplicationState.KILLED_APP) webUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                webUrl
            }
            // Only the learning branch forwards the incoming filter query, e.g.
            // my-results?filter=Test gives a learning web URL carrying filter=Test.
            url.like("$RESULTS/${WebUrlConsts.SEGMENT_LEARNING}") || url.like(RESULTS) -> {
                val webUrl = Url(webUrl)
                webUrl.addPathSegments(*
                    arrayOf(
                        type,
                        supportConfiguration?.id.toString(),
                        WebUrlConsts.SEGMENT_LEARNING
                    )
                )
                val filter = url.queries[WebUrlConsts.QUERY_FILTER]
                if (filter != null) webUrl.addQuery(WebUrlConsts.QUERY_FILTER, filter)
                if (state != ApplicationState.KILLED_APP) webUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                webUrl
            }
            else -> {
                null
            }
        }
    }

    companion object {
        private const val RESULTS = "my-results"
    }
}
