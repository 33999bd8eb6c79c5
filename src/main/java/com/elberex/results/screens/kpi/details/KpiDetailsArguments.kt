/*
 * Arguments for one KPI details page: an optional title and an optional KPI id.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.screens.ScreenArguments

class KpiDetailsArguments(
    val title: String?,
    val kpiId: Int?
) : ScreenArguments
