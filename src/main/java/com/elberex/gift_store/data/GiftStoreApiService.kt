/*
 * Wraps the gift store's HTTP endpoints in one injectable singleton: the nested GiftStoreApi
 * interface declares the Retrofit routes, getServiceClass gives that interface to the
 * RetrofitInteractorService base, and each public method forwards its arguments to
 * getRetrofitService(). Suspend methods return the raw BaseElberexBean envelope, so callers check
 * success and error themselves. The two Single-based calls stay reactive, and getListOrders alone
 * unwraps the envelope, turning a server error into a stream error.
 */
package com.elberex.gift_store.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.gift_store.data.dtos.ConditionResponse
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.data.dtos.ShopItemResponseDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.elberex.gift_store.data.dtos.ShopOrderDto
import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GiftStoreApiService @Inject constructor(
    @BaseUrl
    baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<GiftStoreApiService.GiftStoreApi>(baseUrl, okClient, eventBus) {

    /**
     * Returns the same GiftStoreApi type that is the base class's type argument, so both name the
     * interface getRetrofitService exposes.
     */
    override fun getServiceClass(): Class<GiftStoreApi> {
        return GiftStoreApi::class.java
    }

    /**
     * sortType is sent unchanged as the sort query and limit as per_page; sortType "new", page 2
     * and limit 20 request shop/products?sort=new&page=2&per_page=20.
     */
    suspend fun getShopItemList(sortType: String, page: Int, limit: Int): BaseElberexBean<ShopListItemsResponseDto, Any> {
        return getRetrofitService().getProducts(sortType = sortType, page = page, limit = limit)
    }

    suspend fun getShopItem(id: Int): BaseElberexBean<ShopItemResponseDto, Any> {
        return getRetrofitService().getProductDetails(id)
    }

    suspend fun getCart(): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> {
        return getRetrofitService().getCart()
    }

    suspend fun addToCart(id: Int, value: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> {
        // The amount travels in a JSON body built by the json helper, while the product id goes in
        // the path; setCartItemCount sends the same body shape to the edit route.
        return getRetrofitService().addToCart(id, json {
            "amount" to value
        })
    }

    suspend fun setCartItemCount(id: Int, value: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> {
        return getRetrofitService().setItemCartCount(id, json {
            "amount" to value
        })
    }

    suspend fun removeFromCart(id: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> {
        return getRetrofitService().removeFromCart(id)
    }

    /**
     * Unlike the suspend calls, this returns the Retrofit Single directly, so nothing runs until
     * it is subscribed, and the response is not wrapped in BaseElberexBean.
     */
    fun getConditions(): Single<ConditionResponse> {
        return getRetrofitService().getConditions()
    }

    suspend fun createOrder(): BaseElberexBean<ShopOrderDto, ShopItemErrorDto> {
        return getRetrofitService().createOrder()
    }

    suspend fun getOrder(id: Int): BaseElberexBean<ShopOrderDto, Any> {
        return getRetrofitService().getOrder(id)
    }

    /**
     * An error envelope becomes onError with a ProductException, and a successful one emits only
     * its success payload.
     */
    fun getListOrders(page: Int, limit: Int): Single<OrdersResponse> {
        return getRetrofitService().getListOrders(page, limit).map { response ->
            if (response.isError()) {
                // In RxJava, throwing inside map sends the failure downstream, so subscribers get
                // it in onError rather than as an emitted item.
                throw ProductException(response.error)
            } else {
                return@map response.success
            }
        }
    }

    suspend fun cancelOrder(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        return getRetrofitService().cancelOrder(orderId)
    }

    suspend fun setNotReceived(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        return getRetrofitService().setNotReceived(orderId)
    }

    interface GiftStoreApi {

        @GET("shop/products")
        suspend fun getProducts(
            @Query("sort") sortType: String,
            @Query("page") page: Int,
            @Query("per_page") limit: Int
        ): BaseElberexBean<ShopListItemsResponseDto, Any>

        @GET("shop/products/{id}")
        suspend fun getProductDetails(@Path("id") id: Int): BaseElberexBean<ShopItemResponseDto, Any>

        @GET("shop/cart")
        suspend fun getCart(): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

        @POST("shop/cart/product/{id}/add")
        suspend fun addToCart(@Path("id") productId: Int, @Body body: JsonObject): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

        @POST("shop/cart/product/{id}/edit")
        suspend fun setItemCartCount(@Path("id") productId: Int, @Body body: JsonObject): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

        @POST("shop/cart/product/{id}/delete")
        suspend fun removeFromCart(@Path("id") productId: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

        @GET("shop/conditions")
        fun getConditions(): Single<ConditionResponse>

        @POST("shop/order/create")
        suspend fun createOrder(): BaseElberexBean<ShopOrderDto, ShopItemErrorDto>

        @GET("shop/order/{order_id}/view")
        suspend fun getOrder(@Path("order_id") id: Int): BaseElberexBean<ShopOrderDto, Any>

        @GET("shop/orders")
        fun getListOrders(
            @Query("page") page: Int,
            @Query("per_page") limit: Int
        ): Single<BaseElberexBean<OrdersResponse, ShopItemErrorDto>>

        @POST("shop/order/{order_id}/reject")
        suspend fun cancelOrder(@Path("order_id") orderId: Int): BaseElberexBean<Int, ShopItemErrorDto>

        @POST("shop/order/{id}/set-not-received")
        suspend fun setNotReceived(@Path("id") orderId: Int): BaseElberexBean<Int, ShopItemErrorDto>
    }

    /**
     * Candidate values for getShopItemList's sortType, which is sent unchanged as the sort query
     * parameter.
     */
    companion object {
        const val SORT_OLD = "old"
        const val SORT_NEW = "new"
        const val SORT_CHEAP = "cheap"
        const val SORT_EXPENSIVE = "expensive"
        const val SORT_DEFAULT = "default"
    }
}
