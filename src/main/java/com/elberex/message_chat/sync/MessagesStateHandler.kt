/*
 * Fetches the full message list from the server and stores it, acting as the handler the sync
 * state machine drives. Full and incremental receives both run updateMessages. It sends the is-new
 * state, downloads the messages, sets the blocking flag, saves the list and, if a "messages"
 * module configuration exists, fires that module's is-new change on the UI thread. Every other
 * hook does nothing and returns null.
 */
package com.elberex.message_chat.sync

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.RequestException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.elberex.message_chat.service.MessagesIsNewService
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class MessagesStateHandler @Inject constructor(
    private val appEventBus: AppEventBus,
    private val storage: MessagesSyncStorage,
    private val api: MessagesApiService,
    private val notificationAdminChannel: NotificationAdminChannel,
    private val configurationManager: ConfigurationManager
) : BaseStateHandler<Any>(appEventBus) {
    /**
     * Both services are taken from the app assembly when the handler is built, so the assembly
     * must already hold them by then.
     */
    private val isNewService = BaseApp.getApplication().assembly.getInstance(MessagesIsNewService::class.java)
    private val blockingMessageDataStorage =
        BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)

    override fun receiveAllData(syncState: Any?): Any? {
        updateMessages()
        return null
    }

    @Throws(MaintenanceException::class, UpdateException::class, RequestException::class)
    override fun receiveUpdates(syncState: Any?): Any? {
        updateMessages()
        return null
    }

    /**
     * Each suspending call blocks the calling thread. An exception from send or getMessages
     * escapes to the caller before saveData runs, so the stored messages are left as they were.
     */
    private fun updateMessages() {
        runBlocking { isNewService.send() }
        val messagesResponse = runBlocking { api.getMessages().success }
        val messages = messagesResponse.messages
        // The flag is raised when any received message is a blocking one
        blockingMessageDataStorage.setBlockingMessageFlag(messages.any { it.isBlocked() == 1 })
        storage.saveData(messages)
        // The event carries the module configuration's id; when no such configuration exists, no
        // event fires, but the messages are still saved.
        configurationManager.getSupportModuleConfiguration("messages")?.let {
            appEventBus.fireEventOnUiThread(
                CoreEvents.IsNewChanged(
                    it.id
                )
            )
        }
    }

    override fun isLocalDataInvalidOrEmpty(syncState: Any?): Boolean {
        return true
    }

    override fun createPayload(): Any? {
        return null
    }

    override fun createPayloadWithReceiveException(syncState: Any?, e: Exception): Any? {
        return null
    }

    override fun createPayloadWithSendException(syncState: Any?, e: Exception): Any? {
        return null
    }

    override fun handleReceiveErrors(syncState: Any?): Any? {
        return null
    }

    override fun handleSendErrors(syncState: Any?): Any? {
        return null
    }

    override fun onCancel() {
    }

    override fun sendData(syncState: Any?): Any? {
        return null
    }
}
