/*
 * Fetches one page of orders from the API, but only when the device reports a connection. When
 * offline, the Single fails with NetworkErrorException and the API is not called.
 */
package com.elberex.gift_store.screens.orders

import android.accounts.NetworkErrorException

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class OrdersInteractor @Inject constructor(private val apiService: GiftStoreApiService,
                                           private val networkStateProvider: NetworkStateProvider) : Interactor() {

    fun isOnline() = networkStateProvider.isConnected()

    fun getOrders(page: Int, limit: Int): Single<OrdersResponse> {
        // Connectivity is read once when getOrders is called, not when the Single is subscribed,
        // and the throw inside flatMap reaches subscribers as an error signal.
        return Single.just(isOnline())
                .flatMap { isOnline ->
                    if (isOnline) {
                        apiService.getListOrders(page, limit)
                    } else {
                        throw NetworkErrorException()
                    }
                }
    }
}
