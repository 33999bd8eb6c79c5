package com.elberex.core.services.favorites.network

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FavoritesApi {
    /**
     * Sends a JSON object with a type and its items; the result is wrapped in BaseElberexBean with
     * an Int payload.
     */
    @POST("favorites/update")
    suspend fun updateFavorites(@Body json: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Retrofit leaves out a null types[] query parameter, so passing null sends no type filter.
     */
    @GET("favorites")
    suspend fun getFavorites(@Query("types[]") type: String?): BaseElberexBean<FavoritesResponseDto, Any>
}
