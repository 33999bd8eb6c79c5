/*
 * Reads the next deeplink segment into a tab and the filter queries into parsed data.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class ResultsParser : LinkParser<ResultsParsedData> {
    override fun parse(deeplink: Deeplink): ResultsParsedData {
        val segment = deeplink.getNextSegmentOrNull()
        // With no segment left, no queries are read and all defaults apply, while an unknown
        // segment falls back to LEARNING.
        if (segment != null) {
            // A filter value that matches no Filter name exactly, including case, gives null, and
            // a non-numeric module id also gives null.
            return ResultsParsedData(
                deeplink,
                when (segment) {
                    "certificates" -> WebUrlConsts.Tab.CERTIFICATES
                    "kpi" -> WebUrlConsts.Tab.KPI
                    else -> WebUrlConsts.Tab.LEARNING
                },
                deeplink.getQueryOrNull(WebUrlConsts.QUERY_FILTER)?.let { value -> WebUrlConsts.Filter.values().firstOrNull { it.name == value } },
                deeplink.getQueryOrNull(WebUrlConsts.QUERY_FILTER_MODULE_ID)?.toIntOrNull()
            )
        }
        return ResultsParsedData(deeplink)
    }
}
