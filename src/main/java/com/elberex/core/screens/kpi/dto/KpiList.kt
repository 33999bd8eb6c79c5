/*
 * The body of the kpi response: the period's start and end, the overall total, the categories and
 * the summary info.
 */
package com.elberex.core.screens.kpi.dto

import com.google.gson.annotations.SerializedName

class KpiList (
               @SerializedName("kpi_start_date") val startDate: Long,
               @SerializedName("kpi_end_date") val endDate: Long,
               @SerializedName("total_amount") val totalAmount: Float,
               val kpi: List<KpiCategoryDto>,
               val info: KpiInformation)
