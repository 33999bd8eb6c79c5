/*
 * Declares the Retrofit endpoints of the admin message channel: listing messages, paging a
 * message's comments, likes, comments, clearing new flags, feedback and unblocking. Most calls are
 * suspend functions that return BaseElberexBean wrappers. Feedback returns an RxJava Single, and
 * one listing variant returns a raw Call. MessagesApiService wraps these endpoints.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessagesApi {

    @GET("messages")
    suspend fun getMessages(): BaseElberexBean<MessagesResponseDto, Any>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null page or commentId drops
     * offset or comment_id from the request. The page argument is sent under the name offset.
     */
    @GET("message/{message_id}/comments")
    suspend fun getMessageComments(
            @Path("message_id") id: Int,
            @Query("offset") page: Int?,
            @Query("comment_id") commentId: Int?
    ): BaseElberexBean<CommentsResponseDto, Any>

    @POST("messages/clear-is-new")
    suspend fun sendIsNew(): BaseElberexBean<Int, Any>

    @POST("feedback")
    fun sendFeedback(@Body data: JsonObject): Single<BaseElberexBean<Int, Any>>

    @POST("messages/{message_id}/like")
    suspend fun sendLike(@Path("message_id") id: Int): BaseElberexBean<OneMessageResponseDto, Any>

    @POST("messages/{message_id}/unlike")
    suspend fun sendUnlike(@Path("message_id") id: Int): BaseElberexBean<OneMessageResponseDto, Any>

    @POST("messages/{message_id}/add-comment")
    suspend fun sendMessageComment(@Path("message_id") id: Int, @Body message: JsonObject): BaseElberexBean<Int, Any>

    /**
     * The return type is Unit, so the response body never becomes a result for the caller.
     */
    @POST("messages/{message_id}/comments/clear-is-new")
    suspend fun sendIsNewComment(@Path("message_id") id: Int, @Body ids: JsonObject)

    @GET("messages")
    fun getMessagesCall(): Call<BaseElberexBean<MessagesResponseDto, Any>>

    @GET("messages")
    suspend fun getBlockingMessages(@Query("scope") scope: String): BaseElberexBean<MessagesResponseDto, Any>

    @POST("messages/{message_id}/unblock")
    suspend fun unblockMessage(@Path("message_id") messageId: Int): BaseElberexBean<OneMessageResponseDto, Any>
}
