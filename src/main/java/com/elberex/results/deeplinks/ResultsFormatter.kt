/*
 * Builds a results URL from formatter arguments by appending a path segment for the tab, then the
 * optional filter and single-screen queries, and returns the resulting string.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class ResultsFormatter : RouterFormatter<ResultsFormatterArguments>() {
    override fun formatArguments(data: ResultsFormatterArguments, url: Url): String {
        when (data.tab) {
            WebUrlConsts.Tab.LEARNING -> {
                url.addPathSegment(WebUrlConsts.SEGMENT_LEARNING)
            }
            WebUrlConsts.Tab.CERTIFICATES -> {
                url.addPathSegment(WebUrlConsts.SEGMENT_CERTIFICATES)
            }
            WebUrlConsts.Tab.KPI -> {
                url.addPathSegment(WebUrlConsts.SEGMENT_KPI)
            }
        }
        // Filter.None is non-null, so the default arguments still write filter=None, and
        // filterModuleId is only considered once a filter is present.
        if (data.filter != null) {
            url.addQuery(WebUrlConsts.QUERY_FILTER, data.filter?.name!!)
            if (data.filterModuleId != null) url.addQuery(WebUrlConsts.QUERY_FILTER_MODULE_ID, data.filterModuleId.toString())
        }
        if (data.singleScreen) url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)

        return url.stringUrl
    }
}
