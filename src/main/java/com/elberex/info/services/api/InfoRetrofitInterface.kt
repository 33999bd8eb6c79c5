/*
 * Declares the Retrofit endpoints for info data, with paths relative to the base URL the service
 * is built with. The paths info and info/updates each appear twice: once returning a Call for the
 * caller to run, and once as a suspend function that returns the decoded body directly.
 */
package com.elberex.info.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.GetAllInfoRequestDto
import com.elberex.info.data.requests.GetInfoByIdRequestDto
import com.elberex.info.data.requests.GetInfoUpdatesRequestDto
import com.elberex.info.data.requests.InfoSendViewedRequestDto
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface InfoRetrofitInterface {
    @GET("info")
    fun getInfo(): Call<GetAllInfoRequestDto>

    @POST("info")
    suspend fun getAllInfoByIds(@Body body: JsonElement): GetInfoByIdRequestDto

    @POST("info")
    fun getInfoByIds(@Body `object`: JsonElement): Call<GetInfoByIdRequestDto>

    @POST("info/favorites")
    suspend fun sendFavoriteInfo(@Body body: JsonElement): BaseElberexBean<Int, Any>

    @POST("info/views")
    suspend fun sendInfoViews(@Body body: JsonElement): InfoSendViewedRequestDto

    @GET("info/updates")
    fun getUpdatesInfo(): Call<GetInfoUpdatesRequestDto>

    @GET("info/updates")
    suspend fun getUpdatesInfoKt(): GetInfoUpdatesRequestDto

    /**
     * Takes a JsonObject, unlike the JsonElement bodies above, so only an object can be passed
     * here.
     */
    @POST("info/clear-is-new")
    suspend fun sendIsNew(
        @Body json: JsonObject
    ): BaseElberexBean<Int, Any>
}
