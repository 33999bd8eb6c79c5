/*
 * Caches the shopper's point balance, a new-orders flag and the cart contents, all refreshed from
 * shop responses; request reports the cached state at once and again after a cart fetch.
 */
package com.elberex.gift_store.data

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.data.dtos.ShopItemDto
import com.elberex.gift_store.data.dtos.ShopItemResponseDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext

@Singleton
class ShopUserStorage : CoroutineScope {

    /**
     * Evaluated on every access, so each launch gets a fresh Job on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    private val apiService: GiftStoreApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java)
    }

    var userPoints: Int = 0

    var hasChangedOrders: Boolean = false
    val cart: MutableList<ShopItemDto> = mutableListOf()
    /**
     * Total quantity across cart lines, counting a null amount as 0; amounts 2, null and 3 give 5.
     */
    val cartCount: Int
        get() {
            var countSum = 0
            cart.forEach { item ->
                countSum += item.amount ?: 0
            }
            return countSum
        }

    /**
     * If data is null nothing changes; otherwise hasChangedOrders is true only when newCount is
     * above 0.
     */
    fun fromResponse(it: ShopItemResponseDto) {
        it.data?.apply {
            this@ShopUserStorage.userPoints = this.userPoints ?: 0
            this@ShopUserStorage.hasChangedOrders = (this.newCount ?: 0) > 0
        }
    }

    fun fromResponse(it: ShopListItemsResponseDto) {
        it.data?.apply {
            this@ShopUserStorage.userPoints = this.userPoints ?: 0
            this@ShopUserStorage.hasChangedOrders = (this.newCount ?: 0) > 0
        }
        // A null product list keeps the old cart, while an empty list clears it.
        it.products?.also { products ->
            cart.clear()
            cart.addAll(products)
        }
    }

    fun request(callback: (ShopUserStorage) -> Unit) {
        // The second callback runs after the fetch even when success is null, and is skipped if
        // the call throws.
        callback(this)
        launch {
            try {
                val cartListResponse = apiService.getCart()
                cartListResponse.success?.apply {
                    fromResponse(this)
                }
                callback(this@ShopUserStorage)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
