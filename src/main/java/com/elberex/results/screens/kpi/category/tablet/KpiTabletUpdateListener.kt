/*
 * Callback that KpiTabletScreen registers on the categories pane to receive an update timestamp
 * and a nullable KPI id.
 */
package com.elberex.results.screens.kpi.category.tablet

interface KpiTabletUpdateListener {

    fun updateTimeMills(mills: Long)

    fun updateKpiId(kpiId: Int?)

}
