/*
 * Wraps the MessageApi Retrofit interface for blocking messages. getServiceClass hands that
 * interface to the base service, and both suspend methods call its retrofitService directly,
 * returning the wrapped response unchanged. One method fetches messages for a scope string and the
 * other unblocks a single message by its numeric id.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

class MessagesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttp: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<MessageApi>(baseUrl, okHttp, eventBus) {

    companion object {
        const val scopeBlock = "block"
    }

    override fun getServiceClass(): Class<MessageApi> {
        return MessageApi::class.java
    }

    suspend fun getBlockingMessages(scope: String): BaseElberexBean<MessagesResponseDto, Any> {
        return retrofitService.getBlockingMessages(scope)
    }

    suspend fun unblockMessage(messageId: Int): BaseElberexBean<OneMessageResponseDto, Any> {
        return retrofitService.unblockMessage(messageId)
    }
}
