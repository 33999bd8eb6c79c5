/*
 * Data access for a single KPI details page. It requests one page of transactions for a KPI id,
 * passing a null id straight to the API service. It reports connectivity separately, and unlike
 * the pager interactor it does not check connectivity before making the request.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.kpi.KpiApiService
import com.elberex.core.screens.kpi.dto.KpiTransactionsList
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class KpiDetailsInteractor @Inject constructor(
    val kpiApiService: KpiApiService,
    val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun getTransactions(id: Int?, page: Int): Single<BaseElberexBean<KpiTransactionsList, Any?>> {
        return kpiApiService.transactionsList(id, page)
    }

    fun isOnline() = networkStateProvider.isConnected()

}
