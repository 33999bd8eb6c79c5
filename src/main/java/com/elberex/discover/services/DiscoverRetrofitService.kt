/*
 * Gives callers the discover endpoints and builds the JSON bodies those endpoints take. The base
 * RetrofitInteractorService receives the base URL, HTTP client and event bus, and supplies
 * retrofitService, which every call here uses. getServiceClass names the interface the base class
 * works with. Some methods pass straight through; others build their payloads with Gson trees or
 * the json helper.
 */
package com.elberex.discover.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.toInt
import com.elberex.core.utils.json
import com.elberex.core.utils.jsonArrayOf
import com.elberex.discover.data.dto.post.DiscoverLikeDTO
import com.elberex.discover.data.responses.DiscoversResponse
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import javax.inject.Inject
import okhttp3.OkHttpClient

class DiscoverRetrofitService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<DiscoverRetrofitInterface>(
    baseUrl,
    okClient,
    eventBus
) {
    override fun getServiceClass(): Class<DiscoverRetrofitInterface> {
        return DiscoverRetrofitInterface::class.java
    }

    suspend fun getDiscovers(): BaseElberexBean<DiscoversResponse, Any> {
        return retrofitService.getDiscoverList()
    }

    /**
     * Each DTO is serialized by Gson under "likes", so an empty list sends {"likes":[]}.
     */
    suspend fun sendLikes(likes: List<DiscoverLikeDTO>): BaseElberexBean<Int, Any> {
        val json = JsonObject()
        val likesJson = Gson().toJsonTree(likes)
        json.add("likes", likesJson)
        return retrofitService.like(json)
    }

    /**
     * Sends one like to the same endpoint as sendLikes, wrapped in a one-element array:
     * {"likes":[{"id":id,"like":value.toInt()}]}.
     */
    suspend fun setLike(id: Int, value: Boolean): BaseElberexBean<Int, Any> {
        return retrofitService.like(json {
            "likes" to jsonArrayOf(
                json {
                    "id" to id
                    "like" to value.toInt()
                }
            )
        })
    }

    /**
     * Views [3, 7] give the body {"views":[3,7]}. The object passes through toJsonTree once more
     * before it is sent.
     */
    suspend fun sendViews(views: List<Int>): BaseElberexBean<Int, Any> {
        val json = JsonObject()
        val viewTree = Gson().toJsonTree(views)
        json.add("views", viewTree)
        return retrofitService.view(
            Gson().toJsonTree(
                json
            )
        )
    }


    /**
     * Both arrays always hold exactly one element. Calling getDiscover() with no arguments sends
     * {"discovers":[0],"categories":[0]}.
     */
    suspend fun getDiscover(discoverId: Int = 0, categoryId: Int = 0): BaseElberexBean<DiscoversResponse, Any> {

        val json = JsonObject()
        val discovers = JsonArray()
        discovers.add(discoverId)
        val categories = JsonArray()
        categories.add(categoryId)

        json.add("discovers", discovers)
        json.add("categories", categories)

        return retrofitService.getDiscover(
            json
        )
    }


    /**
     * Sends the comment ids of entity id to the clear-is-new endpoint and ignores the response.
     */
    suspend fun sendIsNewComments(id: Int, commentIds: List<Int>) {
        retrofitService.sendIsNewComment(id, json {
            "comments" to commentIds
        })
    }

    suspend fun sendComment(id: Int, parentId: Int? = null, message: String): BaseElberexBean<Int, Any> {
        return retrofitService.sendMessageComment(id, json {
            "text" to message
            // The parent_id entry is written inside let, so it is added only when parentId is
            // non-null. A top-level comment sends only "text".
            parentId?.let {
                "parent_id" to parentId
            }
        })
    }

    /**
     * Passes straight through. A null offset or commentId drops that query parameter.
     */
    suspend fun getMessageComments(id: Int, offset: Int?, commentId: Int?): BaseElberexBean<CommentsResponseDto, Any> {
        return retrofitService.getMessageComments(id, offset, commentId)
    }
}
