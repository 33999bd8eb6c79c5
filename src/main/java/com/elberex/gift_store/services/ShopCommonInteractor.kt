/*
 * Base interactor for shop screens that exposes the gift store API service and a connectivity
 * check, both resolved lazily from the application assembly on first use.
 */
package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.screens.types.base.interactor.Interactor

open class ShopCommonInteractor : Interactor() {

    /**
     * Public so subclasses and callers share this interactor's one API instance; the lookup runs
     * on first access, not at construction.
     */
    val apiService by lazy { BaseApp.getApplication().assembly.getInstance<GiftStoreApiService>(GiftStoreApiService::class.java) }
    private val networkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance<NetworkStateProvider>(NetworkStateProvider::class.java) }

    /**
     * Определить, подключен ли девайс к интернету.
     */
    fun isOnline() = networkStateProvider.isConnected
}
