/*
 * Keeps a queue of messages read on the device and reports it to the server. add marks messages
 * read and queues their ids; send later asks the server to clear its new flags and empties the
 * queue only on success.
 */
package com.elberex.message_chat.service

import com.elberex.core.app.BaseApp
import com.elberex.core.data.message.MessagesIsNewBean
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.google.gson.JsonArray
import javax.inject.Singleton

@Singleton
class MessagesIsNewService {

    private val apiService = BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val isNewProvider = BaseApp.getApplication().assembly.getInstance(MessagesIsNewProvider::class.java)
    private val messagesProvider = BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)

    suspend fun send() {
        val messageIds = JsonArray()
        for (bean in isNewProvider.list) {
            messageIds.add(bean.id)
        }

        // When nothing is queued, no request is sent.
        if (messageIds.size() <= 0) return

        val result = apiService.clearIsNew()

        // Any result other than success 1 keeps the queue for another attempt.
        if (result.success == 1) isNewProvider.deleteAll()
    }

    /**
     * With no ids given, an empty list is stored and no messages are changed.
     */
    fun add(vararg ids: Int){
        val beanArr: MutableCollection<MessagesIsNewBean> = ArrayList(ids.size)
        for (id in ids){
            beanArr.add(MessagesIsNewBean(id))
        }
        isNewProvider.addList(beanArr)
        // Marks the same ids as read in the local message store after they are queued.
        messagesProvider.saveAsRead(*ids)
    }

}
