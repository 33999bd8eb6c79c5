/*
 * Declares the Retrofit endpoints for KPI data. Each returns a Single holding a
 * BaseElberexBean-wrapped response.
 */
package com.elberex.core.screens.kpi

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.screens.kpi.dto.KpiTransactionsList
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface IKpiRetrofitService {

    @GET("kpi")
    fun kpi() : Single<BaseElberexBean<KpiList, Any?>>

    /**
     * Retrofit leaves out a query parameter whose value is null. So kpiTransactions() sends only
     * per_page=20, from perPageCount.
     */
    @GET("kpi/transactions")
    fun kpiTransactions(@Query("kpi_id") id: Int? = null,
                        @Query("page") page : Int? = null,
                        @Query("per_page") perPage: Int = perPageCount) : Single<BaseElberexBean<KpiTransactionsList, Any?>>
}
