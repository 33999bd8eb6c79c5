/*
 * Wraps the gift store cart endpoints for the cart screen. Each cart call first checks
 * connectivity, throwing UnknownHostException when offline, then sends its request and passes the
 * response to mapCartItemsToComponentData. That step saves the cart in ShopUserStorage and maps
 * products through ShopItemMapper; on an error response it refetches the cart into storage and
 * throws a CodeException with a localized message. When an order fails, createOrder reloads the
 * cart, marks the items named in the error log, and throws the marked list.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.data.dtos.ShopItemDto
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class CartInteractor : Interactor() {

    private val shopItemMapper = ShopItemMapper(true)
    /**
     * These dependencies are resolved through their closures on first access, not when the
     * interactor is built.
     */
    private val apiService: GiftStoreApiService by lazy(CartInteractorSpecialInlinedLazyInjectClosure as () -> GiftStoreApiService)
    private val networkStateProvider: NetworkStateProvider by lazy(CartInteractorSpecialInlinedLazyInjectClosure2 as () -> NetworkStateProvider)
    private val shopStorage: ShopUserStorage by lazy(CartInteractorSpecialInlinedLazyInjectClosure3 as () -> ShopUserStorage)
    private val stringProvider: GiftStoreStringProvider by lazy(CartInteractorSpecialInlinedLazyInjectClosure4 as () -> GiftStoreStringProvider)

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    suspend fun getCartItems(): List<ComponentData> {
        if (!isOnline())
            throw UnknownHostException()

        val bean = apiService.getCart()
        return mapCartItemsToComponentData(bean)
    }

    suspend fun setItemCount(id: Int, count: Int): List<ComponentData> {
        if (!isOnline())
            throw UnknownHostException()

        val bean = apiService.setCartItemCount(id, count)
        return mapCartItemsToComponentData(bean)
    }

    suspend fun removeItemFromCart(id: Int): List<ComponentData> {
        if (!isOnline())
            throw UnknownHostException()

        val bean = apiService.removeFromCart(id)
        return mapCartItemsToComponentData(bean)
    }

    suspend fun addItemToCart(id: Int, count: Int): List<ComponentData> {
        if (!isOnline())
            throw UnknownHostException()

        val bean = apiService.addToCart(id, count)
        return mapCartItemsToComponentData(bean)
    }

    /**
     * A response with no error but a null success, or null products, yields an empty list; storage
     * is updated before items are mapped.
     */
    private suspend fun mapCartItemsToComponentData(response: BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>) =
        when (val error = response.error) {
            null -> {
                response.success?.let {
                    shopStorage.fromResponse(it)
                    it.products?.map(::mapItemToComponentData) ?: listOf()
                } ?: listOf()
            }
            else -> {
                // refresh the stored cart state before reporting the error
                val cartResponse = apiService.getCart().success
                shopStorage.fromResponse(cartResponse)
                // The error text is looked up by its code, so the thrown message is localized.
                throw CodeException(error.code, stringProvider.getErrorCodeString(error.code))
            }
        }

    fun mapItemToComponentData(item: ShopItemDto): ComponentData = shopItemMapper.map(item)

    suspend fun createOrder() {
        when {
            isOnline() -> {

                val orderResponse = apiService.createOrder()
                // A null error means the order succeeded, so the function returns without
                // reloading the cart.
                val orderError = orderResponse.error ?: return
                val cartItems = getCartItems()
                cartItems.forEach {
                    // An item that already carries an ErrorComponent is skipped, so it never gets
                    // a second one.
                    if (it.data[ErrorComponent::class.java] is ErrorComponent) {
                        return@forEach
                    }
                    val id = (it.data[IdComponent::class.java] as? IdComponent)?.id ?: return@forEach
                    // The first log entry with a matching id is used; for example, an item with id
                    // 7 takes the code of the first entry whose id is 7.
                    val itemErrorData = orderError.errorLog.firstOrNull {
                        (it as ShopItemErrorDto).id == id
                    } ?: return@forEach
                    it += ErrorComponent(itemErrorData.code, stringProvider.getErrorCodeString(itemErrorData.code))
                }

                // The exception is thrown even when no item matched an entry, so callers always
                // get the full reloaded list.
                throw ComponentDataCodeException(orderError.code, orderError.message, cartItems)
            }

            else -> throw UnknownHostException()
        }
    }

    suspend fun removeItemsFromCart(ids: List<Int>) {
        // Removals are sent one at a time and their responses are ignored. The cart is fetched
        // once at the end, even for an empty list, so storage shows the final state.
        ids.forEach { apiService.removeFromCart(it) }
        val cartResponse = apiService.getCart().success
        shopStorage.fromResponse(cartResponse)
    }

}
