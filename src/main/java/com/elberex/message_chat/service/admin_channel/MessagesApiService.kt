/*
 * Builds request bodies and forwards each call to the MessagesApi proxy from getRetrofitService,
 * so callers pass plain arguments instead of JSON or path annotations. The base URL, OkHttp client
 * and event bus are injected and passed straight to the RetrofitInteractorService base, and
 * getServiceClass names the interface that base serves.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient

class MessagesApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus
) : RetrofitInteractorService<MessagesApi>(baseUrl, okClient, eventBus) {
    companion object {
        /**
         * Value that callers can pass to getBlockingMessages as its scope query parameter.
         */
        const val scopeBlock = "block"
    }

    override fun getServiceClass(): Class<MessagesApi> = MessagesApi::class.java

    /**
     * Puts message under the body key, next to subject and info. The returned Single is cold, so
     * nothing is posted until something subscribes to it.
     */
    fun sendFeedback(subject: String, message: String, info: String): Single<BaseElberexBean<Int, Any>> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("subject", subject)
        jsonObject.addProperty("body", message)
        jsonObject.addProperty("info", info)
        return getRetrofitService().sendFeedback(jsonObject)
    }

    suspend fun getMessages(): BaseElberexBean<MessagesResponseDto, Any> {
        return getRetrofitService().getMessages()
    }

    suspend fun clearIsNew(): BaseElberexBean<Int, Any> {
        return getRetrofitService().sendIsNew()
    }

    suspend fun getMessageComments(id: Int, offset: Int?, commentId: Int?): BaseElberexBean<CommentsResponseDto, Any> {
        return getRetrofitService().getMessageComments(id, offset, commentId)
    }

    suspend fun sendLike(id: Int): BaseElberexBean<OneMessageResponseDto, Any> {
        return getRetrofitService().sendLike(id)
    }

    suspend fun sendUnlike(id: Int): BaseElberexBean<OneMessageResponseDto, Any> {
        return getRetrofitService().sendUnlike(id)
    }


    /**
     * parent_id is written only when parentId is non-null, so a top-level comment carries just
     * text and a reply names the comment it answers. Because parentId has a default and comes
     * before message, a caller that leaves it out must pass message by name.
     */
    suspend fun sendComment(id: Int, parentId: Int? = null, message: String): BaseElberexBean<Int, Any> {
        return getRetrofitService().sendMessageComment(id, json {
            to("text", message)
            parentId?.let {
                to("parent_id", it)
            }
        })
    }

    /**
     * All ids go in one request under the comments key. An empty list still sends a request.
     */
    suspend fun sendIsNewComments(id: Int, commentIds: List<Int>) {
        getRetrofitService().sendIsNewComment(id, json {to("comments", commentIds)})
    }

    suspend fun getBlockingMessages(scope: String): BaseElberexBean<MessagesResponseDto, Any> {
        return getRetrofitService().getBlockingMessages(scope)
    }

    suspend fun unblockMessage(messageId: Int): BaseElberexBean<OneMessageResponseDto, Any> {
        return getRetrofitService().unblockMessage(messageId)
    }



}
