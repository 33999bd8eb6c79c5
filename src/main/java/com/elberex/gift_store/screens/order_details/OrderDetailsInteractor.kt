/*
 * Loads one order and converts its response fields into a ComponentData for the order details
 * screen, and forwards cancel and not-received requests. Every network call first checks
 * connectivity and throws UnknownHostException when offline, before the API is touched. Services
 * are resolved lazily from the application assembly on first use.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class OrderDetailsInteractor() : Interactor() {
    private val apiService by lazy { BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java) }
    private val networkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java) }
    private val shopItemMapper = ShopItemMapper(false)
    internal val stringProvider by lazy { BaseApp.getApplication().assembly.getInstance(GiftStoreStringProvider::class.java) }
    
    suspend fun getOrder(orderId: Int): ComponentData {
        // Being offline is reported with the same exception type as a failed host lookup, so
        // callers can handle both cases the same way.
        if (!isOnline()) throw UnknownHostException()
        val response = apiService.getOrder(orderId)
        // A non-null error takes priority over any success payload: its code is thrown as a
        // CodeException and no data is built.
        response.error?.let { throw CodeException(it.code) }
        
        return ComponentData {
            // A null success body yields an empty ComponentData rather than an exception.
            response.success?.run {
                id?.let { id ->
                    +IdComponent(id)
                    // The description needs both id and createdAt, because it is nested inside the
                    // id check.
                    createdAt?.let { createdAt ->
                        +DescriptionComponent(
                            stringProvider.getOrderFromString(
                                id,
                                createdAt
                            )
                        )
                    }
                }
                status?.let { +TypeIdComponent(it) }
                totalPrice?.let { +PriceComponent(it) }
                
                comment?.let { +CommentComponent(it) }
                order?.let { +OrderComponent(it) }
                
                // Null amounts and prices count as 0. Example: products (price 100, amount 2) and
                // (price 50, amount null) give a count of 2 and a total of 200. Each product is
                // then mapped into the list.
                products?.let { products ->
                    +TitleComponent(
                        stringProvider.getOrderCountAndPriceString(
                            products.sumBy { it.amount ?: 0 },
                            products.fold(0L) { sum, item -> sum + (item.price ?: 0L) * (item.amount ?: 0) })
                    )
                    +ListComponent(products.map { shopItemMapper.map(it) })
                }
            }
        }
    }
    
    /**
     * Returns the raw response without inspecting its error, so the caller must check error and
     * success itself.
     */
    suspend fun cancelOrder(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        if (!isOnline()) throw UnknownHostException()
        return apiService.cancelOrder(orderId)
    }
    
    /**
     * Same contract as cancelOrder: an offline check, then the unchecked response.
     */
    suspend fun setNotReceived(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        if (!isOnline()) throw UnknownHostException()
        return apiService.setNotReceived(orderId)
    }
    
    /**
     * Reads the current connection state on every call; the first call also resolves the provider.
     */
    fun isOnline() = networkStateProvider.isConnected
}
