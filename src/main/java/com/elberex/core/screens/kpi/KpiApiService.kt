/*
 * Wraps the generated IKpiRetrofitService in KPI calls. The base RetrofitInteractorService gets
 * the injected base URL, HTTP client and event bus. It creates retrofitService from the class
 * given by getServiceClass. kpiList fetches the KPI summary. transactionsList fetches one page of
 * transactions, optionally for one KPI.
 */
package com.elberex.core.screens.kpi

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.screens.kpi.dto.KpiTransactionsList
import com.elberex.core.services.network.RetrofitInteractorService
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient

class KpiApiService @Inject constructor(@BaseUrl baseUrl: String,
                                        okHttpClient: OkHttpClient,
                                        eventBus: AppEventBus) : RetrofitInteractorService<IKpiRetrofitService>(
    baseUrl,
    okHttpClient,
    eventBus
) {
    /**
     * Tells the base class which Retrofit interface to create.
     */
    override fun getServiceClass(): Class<IKpiRetrofitService> = IKpiRetrofitService::class.java

    fun kpiList() : Single<BaseElberexBean<KpiList, Any?>> {
        return retrofitService.kpi()
    }

    /**
     * The page size is never set here, so every call uses the interface default. For example,
     * transactionsList(null, 2) sends page=2&per_page=20 with no kpi_id.
     */
    fun transactionsList(id: Int?, page: Int) : Single<BaseElberexBean<KpiTransactionsList, Any?>> {
        return retrofitService.kpiTransactions(id, page)
    }
}
