/*
 * One page of KPI transactions with the overall total and summary info. The JSON meta object holds
 * the paging data.
 */
package com.elberex.core.screens.kpi.dto

import com.elberex.core.data.api.PageBean
import com.google.gson.annotations.SerializedName

class KpiTransactionsList(
                          @SerializedName("total_amount") val totalAmount: Float,
                          @SerializedName("transactions") val transactions: List<KpiTransactionDto>,
                          val info: KpiInformation,
                          @SerializedName("meta") val meta: PageBean)
