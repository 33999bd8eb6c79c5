/*
 * Loads the KPI category list from the API and fails without a request when the device is offline.
 */
package com.elberex.results.screens.kpi.category

import android.accounts.NetworkErrorException

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.kpi.KpiApiService
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class KpiCategoriesInteractor @Inject constructor(
        private val kpiApiService: KpiApiService,
        private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun getCategories(): Single<BaseElberexBean<KpiList, Any?>> {
        // isOnline() is read when getCategories is called, not on subscribe. When offline, the
        // NetworkErrorException thrown inside flatMap reaches subscribers as an error and kpiList
        // is never called.
        return Single.just(isOnline()).flatMap { isOnline ->
            if (isOnline) {
                kpiApiService.kpiList()
            } else {
                throw NetworkErrorException()
            }
        }
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()
}
