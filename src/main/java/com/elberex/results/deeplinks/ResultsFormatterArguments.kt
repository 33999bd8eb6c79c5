/*
 * Holds the results formatter arguments, whose defaults give the learning tab, Filter.None and a
 * filterModuleId of 0, which the formatter writes.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class ResultsFormatterArguments(
    moduleId: Int,
    val tab: WebUrlConsts.Tab = WebUrlConsts.Tab.LEARNING,
    val filter: WebUrlConsts.Filter? = WebUrlConsts.Filter.None,
    val singleScreen: Boolean = false,
    val filterModuleId: Int? = 0
) : RouterFormatterArguments(moduleId)
