/*
 * Writes InfoFormatterArguments into the given Url as path segments, always appends the
 * single-screen query with its flag, and returns the resulting string.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

internal class InfoFormatter : RouterFormatter<InfoFormatterArguments>() {
    override fun formatArguments(data: InfoFormatterArguments, url: Url): String {
        data.categoryId?.let {
            url.addPathSegments(
                WebUrlConsts.SEGMENT_CATEGORIES,
                it.toString()
            )
            // This step sits inside the category branch, so a materialId given alone is dropped;
            // categoryId 3 with materialId 7 gives categories/3/materials/7.
            data.materialId?.let { id ->
                url.addPathSegments(
                    WebUrlConsts.SEGMENT_MATERIALS,
                    id.toString()
                )
            }
        }
        data.htmlId?.let { url.addPathSegments(WebUrlConsts.SEGMENT_HTML, it.toString()) }
        url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, data.isSingleScreen)
        return url.stringUrl
    }
}
