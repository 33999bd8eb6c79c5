/*
 * Walks deeplink segments in order to build InfoParsedData with a category id, optionally plus a
 * material id, or with an HTML id; unmatched shapes fall back to no ids, and a non-numeric id
 * segment makes toInt throw.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class InfoParser : LinkParser<InfoParsedData> {
    override fun parse(deeplink: Deeplink): InfoParsedData {
        return when (deeplink.getNextSegmentOrNull()) {
            // For example, categories/5 gives category 5 and categories/5/materials/9 gives 5 and
            // 9. Both categories/5/other and categories/5/materials give only 5, because the inner
            // null falls to the elvis, and a bare categories gives no ids.
            WebUrlConsts.SEGMENT_CATEGORIES ->
                deeplink.getNextSegmentOrNull()?.let { categoryId ->
                    deeplink.getNextSegmentOrNull()?.let { thirdSegment ->
                        if (thirdSegment == WebUrlConsts.SEGMENT_MATERIALS) {
                            deeplink.getNextSegmentOrNull()?.let { materialId ->
                                InfoParsedData(
                                    deeplink,
                                    categoryId.toInt(),
                                    materialId.toInt()
                                )
                            }
                        } else {
                            null
                        }
                    } ?: InfoParsedData(deeplink, categoryId.toInt())
                }
            WebUrlConsts.SEGMENT_HTML ->
                deeplink.getNextSegmentOrNull()?.let { htmlId ->
                    InfoParsedData(deeplink, htmlId = htmlId.toInt())
                }
            else -> null
        } ?: InfoParsedData(deeplink)
    }
}
