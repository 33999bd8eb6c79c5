/*
 * KPI totals shown as widget data. Of all the fields, only totalAmount is declared nullable.
 */
package com.elberex.core.screens.kpi.dto

import com.elberex.core.view.results_widget.WidgetData
import com.google.gson.annotations.SerializedName

class KpiInfoDto(
                 @SerializedName("total_amount") val totalAmount: Float?,
                 @SerializedName("last_amount") val lastAmount: Float,
                 @SerializedName("last_update") val lastUpdate: Long) : WidgetData
