/*
 * Holds what the results parser read from a deeplink, where the defaults mean the learning tab,
 * Filter.None and no module id.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class ResultsParsedData(
    deeplink: Deeplink,
    val tab: WebUrlConsts.Tab = WebUrlConsts.Tab.LEARNING,
    val filter: WebUrlConsts.Filter? = WebUrlConsts.Filter.None,
    val filterModuleId: Int? = null
) : ParsedData(deeplink)
