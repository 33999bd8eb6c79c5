/*
 * Holds the shared path segments, query names and enums for results deeplinks; Filter names must
 * match query values exactly, since the formatter writes name and the parser compares it.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    const val SEGMENT_LEARNING = "learning"
    const val SEGMENT_CERTIFICATES = "certificates"
    const val SEGMENT_KPI = "kpi"

    enum class Tab {
        LEARNING,
        CERTIFICATES,
        KPI
    }

    const val QUERY_FILTER_MODULE_ID = "filter_module_id"
    const val QUERY_FILTER = "filter"
    enum class Filter {
        None,
        Training,
        Test,
        Survey,
        Events,
        LearningPrograms
    }
}
