/*
 * Declares the Retrofit endpoints for the discover section, as paths relative to a base URL. Each
 * suspending call returns a BaseElberexBean wrapper, except the clear-is-new call. Request bodies
 * arrive as prebuilt Gson JSON trees, so DiscoverRetrofitService decides what each payload looks
 * like.
 */
package com.elberex.discover.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.discover.data.responses.DiscoversResponse
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DiscoverRetrofitInterface {

    @GET("discovers")
    suspend fun getDiscoverList(): BaseElberexBean<DiscoversResponse, Any>

    /**
     * Uses the same path as the list GET, but as a POST whose body picks the discovers and
     * categories to return.
     */
    @POST("discovers")
    suspend fun getDiscover(
        @Body ids: JsonElement
    ): BaseElberexBean<DiscoversResponse, Any>

    @POST("discover/{entity_id}/add-comment")
    suspend fun sendMessageComment(
        @Path("entity_id") id: Int,
        @Body text: JsonObject
    ): BaseElberexBean<Int, Any>

    /**
     * This call declares no return type, so a caller only learns whether it succeeded or threw.
     */
    @POST("discover/{entity_id}/comments/clear-is-new")
    suspend fun sendIsNewComment(
        @Path("entity_id") id: Int,
        @Body comments: JsonObject
    )

    @GET("discover/{entity_id}/comments")
    suspend fun getMessageComments(
        @Path("entity_id") id: Int,
        @Query("offset") page: Int?,
        @Query("comment_id") commentId: Int?
    ): BaseElberexBean<CommentsResponseDto, Any>

    /**
     * The Content-Type header is set explicitly, and views below does the same.
     */
    @POST("discover/likes")
    @Headers("Content-Type: application/json")
    suspend fun like(
        @Body likes: JsonElement
    ): BaseElberexBean<Int, Any>

    @POST("discovers/views")
    @Headers("Content-Type: application/json")
    suspend fun view(
        @Body view: JsonElement
    ): BaseElberexBean<Int, Any>

}
