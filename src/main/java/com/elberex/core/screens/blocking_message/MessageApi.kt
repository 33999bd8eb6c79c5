/*
 * Retrofit endpoints for fetching blocking messages by scope and unblocking one message by id.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageApi {

    /**
     * The presenter passes "block" as the scope.
     */
    @GET(value = "messages")
    suspend fun getBlockingMessages(@Query("scope") scope: String): BaseElberexBean<MessagesResponseDto, Any>

    /**
     * The id fills the path segment.
     */
    @POST(value = "messages/{message_id}/unblock")
    suspend fun unblockMessage(@Path("message_id") messageId: Int): BaseElberexBean<OneMessageResponseDto, Any>
}
