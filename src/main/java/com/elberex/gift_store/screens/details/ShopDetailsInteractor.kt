/*
 * Fetches gift shop item details, updates favorites and adds items to the cart, copying server
 * responses into ShopUserStorage. Each service is resolved lazily from the application's assembly
 * on first use. The detail and cart calls check connectivity first and throw UnknownHostException
 * when offline, before any request is made.
 */
package com.elberex.gift_store.screens.details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.shopProductFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor

import java.net.UnknownHostException

class ShopDetailsInteractor : Interactor() {

    private val favoritesService: FavoritesService by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    }
    private val shopItemMapper = ShopItemMapper(true)
    private val apiService: GiftStoreApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java)
    }
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }
    private val shopStorage: ShopUserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Stores the whole successful response even when it has no product. Returns an empty
     * ComponentData when there is no success body, no product, or the mapper yields null.
     */
    suspend fun getGiftDetails(id: Int): ComponentData {
        if (!isOnline())
            throw UnknownHostException()
        val result = apiService.getShopItem(id)
        result.success?.let { shopStorage.fromResponse(it) }
        result.success?.product?.let {
            // This return exits getGiftDetails itself, not just the lambda, so the fallback below
            // only runs when mapping fails.
            shopItemMapper.map(it)?.let { data -> return data }
        }
        return ComponentData()
    }

    suspend fun setIsFavorite(
            id: Int,
            name: String?,
            image: Image?,
            price: Long,
            value: Boolean
    ) {
        // A null name is sent as an empty string.
        favoritesService.updateFavorite(
                shopProductFavorite(
                        id,
                        name.orEmpty(),
                        image,
                        price,
                        value
                )
        )
    }

    /**
     * Adds exactly one unit of the item. It returns null when the response carries neither an
     * error nor a success body.
     */
    suspend fun addToCart(id: Int): ShopListItemsResponseDto? {
        if (!isOnline()) {
            throw UnknownHostException()
        }

        val result = apiService.addToCart(id, 1)
        val error = result.error
        if (error != null) {
            // Refresh the stored cart before reporting the failure
            val cartResponse = apiService.getCart().success
            shopStorage.fromResponse(cartResponse)

            // The server's error code is rethrown only after the cart refresh above has finished.
            throw CodeException(error.code)
        } else {
            result.success?.let { shopStorage.fromResponse(it) }
            return result.success
        }
    }
}
