/*
 * Holds one KPI points change, shown in the list as a non-header action row.
 */
package com.elberex.results.screens.kpi.details.adapter

import com.elberex.core.data.common.KpiSettings

class KpiActionItem(
    val title: String,
    val update: Long,
    val description: String?,
    val points: Float,
    val unit: String,
    val kpiSettings: KpiSettings?
) : KpiDetailsItem(type = action)
