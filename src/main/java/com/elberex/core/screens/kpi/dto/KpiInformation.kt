/*
 * A KPI summary used as widget data: an info string, the last transaction and per-category totals.
 * kpiSettings is a var, so it can be set after parsing.
 */
package com.elberex.core.screens.kpi.dto

import com.elberex.core.data.common.KpiSettings
import com.elberex.core.view.results_widget.WidgetData
import com.google.gson.annotations.SerializedName

class KpiInformation(@SerializedName("info_string") val infoString : String,
                     @SerializedName("last_transaction_date") val lastTransactionDate: Long,
                     @SerializedName("last_transaction_amount") val lastTransactionAmount: Float,
                     @SerializedName("last_transaction_amount_unit") val lastTransactionAmountUnit: String,
                     val kpis: List<KpiCategory>,
                     var kpiSettings: KpiSettings?) : WidgetData
