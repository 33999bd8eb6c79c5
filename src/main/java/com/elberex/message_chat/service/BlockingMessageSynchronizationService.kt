/*
 * Replays locally stored message-unblock requests to the server and reports whether any remain to
 * send. isOnline lets callers check connectivity before calling sendData; hasStatistic tells them
 * whether the stored list still holds entries.
 */
package com.elberex.message_chat.service

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.BlockingMessageProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import javax.inject.Inject

class BlockingMessageSynchronizationService @Inject constructor(private val blockingMessageProvider: BlockingMessageProvider
) {

    /**
     * Fetched from the application's assembly rather than injected through the constructor.
     */
    private val messageApiService: MessagesApiService = BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline(): Boolean = networkStateProvider.isConnected

    suspend fun sendData() {
        // Each entry is removed locally only after its own server call returns without throwing.
        val list = blockingMessageProvider.list
        list.forEach {
            try {
                messageApiService.unblockMessage(it.id)
                blockingMessageProvider.deleteObject(it.id)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun hasStatistic(): Boolean {
        val list = blockingMessageProvider.list
        // True as long as any unblock request is still waiting to be sent.
        return list.isNotEmpty()

    }
}
