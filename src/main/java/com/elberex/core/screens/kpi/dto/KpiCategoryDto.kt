/*
 * A KPI entry in the kpi response. Gson maps the snake_case JSON keys onto these fields. Total and
 * last amounts each carry their own unit.
 */
package com.elberex.core.screens.kpi.dto

import com.google.gson.annotations.SerializedName

class KpiCategoryDto(val id: Int,
                     val name: String,
                     @SerializedName("total_amount") val totalAmount: Float,
                     val order: Int,
                     @SerializedName("last_amount") val lastAmount: Float,
                     @SerializedName("last_update") val lastUpdate: Long,
                     @SerializedName("total_amount_unit") val totalAmountUnit: String,
                     @SerializedName("last_amount_unit") val lastAmountUnit: String)
