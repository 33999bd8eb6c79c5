/*
 * Loads the full KPI list for the details pager, and fails early when the device is offline.
 */
package com.elberex.results.screens.kpi.details

import android.accounts.NetworkErrorException

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.kpi.KpiApiService
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class KpiDetailsPagerInteractor @Inject constructor(
    private val kpiApiService: KpiApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun getKpiList(): Single<BaseElberexBean<KpiList, Any?>> {
        // isOnline is read once, when getKpiList is called rather than at subscription. When
        // offline, the throw inside flatMap becomes an error of the returned Single and no API
        // request is made.
        return Single.just(isOnline()).flatMap {
            if (!it) throw NetworkErrorException()
            kpiApiService.kpiList()
        }
    }

    fun isOnline() = networkStateProvider.isConnected()

}
