/*
 * A named KPI total with its unit, parsed by Gson.
 */
package com.elberex.core.screens.kpi.dto

import com.google.gson.annotations.SerializedName

class KpiCategory(val name: String,
                  @SerializedName("total_amount") val totalAmount: Float,
                  val unit: String
)
