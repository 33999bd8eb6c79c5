/*
 * Screen arguments carrying the optional id of the KPI to show.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.screens.ScreenArguments

class KpiDetailsScreenArguments(val kpiId: Int?) : ScreenArguments
