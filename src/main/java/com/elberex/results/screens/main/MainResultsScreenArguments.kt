/*
 * Arguments for the results pager: the filter and module id forwarded to the learning page, and an
 * optional tab name matching a constant below.
 */
package com.elberex.results.screens.main

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

class MainResultsScreenArguments(
        val filter: ResultType,
        val tab: String? = null,
        val filterModuleId: Int = 0
) : ScreenArguments {
    /**
     * Keys of MainResultScreen.tabStringToScreenIndex; any other string opens the first tab.
     */
    companion object {
        const val TAB_LEARNING = "learning"
        const val TAB_KPI = "kpi"
        const val TAB_CERTIFICATES = "certificates"
    }
}
