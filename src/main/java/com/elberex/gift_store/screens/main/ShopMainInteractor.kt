/*
 * Fetches pages of shop items from the gift store API and maps each product into list component
 * data. It also saves favorite changes through the favorites service. Its services are looked up
 * in the app assembly on first use. A network check runs before each item request.
 */
package com.elberex.gift_store.screens.main

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Pagination
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.shopProductFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class ShopMainInteractor : Interactor() {

    private val shopItemMapper: ShopItemMapper = ShopItemMapper()

    private val favoriteService: FavoritesService by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    }

    private val apiService: GiftStoreApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java)
    }

    private val networkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    fun isOnline() = networkStateProvider.isConnected

    /**
     * When offline, this throws `UnknownHostException` without calling the API, so callers can
     * treat it like a failed lookup. A response with no `success` body throws a
     * NullPointerException. Null `products` yields an empty list. The paging `meta` is returned
     * alongside the items as a pair.
     */
    suspend fun getShopItems(sortType: String, page: Int, limit: Int): Pair<List<ComponentData>, Pagination> {
        if (!isOnline()) throw UnknownHostException()

        val response = apiService.getShopItemList(sortType, page, limit)
        val body = response.success!!

        val result = body.products?.map { shopItemMapper.map(it) } ?: emptyList()

        return result to body.meta
    }

    /**
     * Builds one favorite record from the given product fields and flag, then passes it to the
     * favorites service to update.
     */
    suspend fun setIsFavorite(id: Int, title: String, image: Image?, price: Long, isFavorite: Boolean) {
        favoriteService.updateFavorite(
            shopProductFavorite(id, title, image, price, isFavorite)
        )
    }
}
