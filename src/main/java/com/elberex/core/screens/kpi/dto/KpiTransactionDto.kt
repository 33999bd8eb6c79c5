/*
 * One KPI transaction from kpi/transactions. It carries its KPI's id and name, an amount with
 * unit, a date and an optional comment.
 */
package com.elberex.core.screens.kpi.dto

import com.google.gson.annotations.SerializedName

class KpiTransactionDto(
                        val id: Int,
                        @SerializedName("kpi_id") val kpiId: Int,
                        @SerializedName("kpi_name") val kpiName: String,
                        val amount: Float,
                        val date: Long,
                        val comment: String?,
                        val unit: String
)
