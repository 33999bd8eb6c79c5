/*
 * Plugs message syncing into the support-module sync contract: syncData first sends the
 * blocking-message data, then starts the messages sync and passes its end or error on to the
 * caller's listener (errors are printed first); there is nothing to preload.
 */
package com.elberex.message_chat.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.message_chat.service.BlockingMessageSynchronizationService
import com.elberex.message_chat.sync.MessagesSyncService
import kotlinx.coroutines.runBlocking

class MessageSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {
    private val blockingMessage =
        BaseApp.getApplication().assembly.getInstance(BlockingMessageSynchronizationService::class.java)

    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        // runBlocking waits only for sendData and the sync call itself; sync launches its work in
        // its own scope, so syncData can return before the listener hears back.
        runBlocking {
            blockingMessage.sendData()
            val application = BaseApp.getApplication()
            application.assembly.getInstance(MessagesSyncService::class.java).sync(object : UpdateListener {
                override fun onEndUpdate() {
                    listener.onEndUpdate()
                }

                override fun onError(ex: Exception) {
                    ex.printStackTrace()
                    listener.onError(ex)
                }
            })
        }
    }

    override fun getDataForPreload(): MutableList<Downloadable> {
        return mutableListOf()
    }

}
