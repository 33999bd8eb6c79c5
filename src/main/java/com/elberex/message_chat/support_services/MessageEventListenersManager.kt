/*
 * Adds data wiping and badge counting for messages to the module's support event listeners. The
 * listener added in getModuleEventListener reacts to CoreEvents.DataDrop by clearing the
 * contact-us last message, the stored messages and their is-new records.
 * recalculateNewMaterialsCount adds up unread counts from several providers and pushes the total
 * to the app icon badge and the shared counter.
 */
package com.elberex.message_chat.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.message_chat.service.MessagesIsNewProvider
import java.sql.SQLException

class MessageEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    companion object {
        const val NOTIFICATION_ADMIN = -19943112
    }

    /**
     * These providers are looked up in the app assembly on first use, not at construction, so none
     * is resolved until recalculateNewMaterialsCount first runs.
     */
    private val feedCountProvider by lazy { BaseApp.getApplication().getAssembly().getInstance(IsNewNewsFeedCounterProvider::class.java) }
    private val messagesProvider by lazy { BaseApp.getApplication().getAssembly().getInstance(MessagesProvider::class.java) }
    private val supportProvider by lazy { BaseApp.getApplication().getAssembly().getInstance(IntercomActionsProvider::class.java) }
    private val iconBadgeManager by lazy { BaseApp.getApplication().getAssembly().getInstance(AppIconBadgeManager::class.java) }

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // Appends to the list returned by the superclass, so its listeners stay active next to
        // this one.
        return super.getModuleEventListener().apply {
            add(
                object : AppEventListener {
                    override fun onEvent(event: AppEvent) {
                        if (event is CoreEvents.DataDrop) dropData()
                    }
                }
            )
        }
    }

    private fun dropData() {
        val contactUsStore = BaseApp.getApplication().getAssembly().getInstance(ContactUsStore::class.java)
        val messagesProvider = BaseApp.getApplication().getAssembly().getInstance(MessagesProvider::class.java)
        val messagesIsNewProvider =
            BaseApp.getApplication().getAssembly().getInstance(MessagesIsNewProvider::class.java)
        // The steps run in order. A SQLException from any of them skips the remaining steps and is
        // only printed, and other exceptions propagate out of onEvent.
        try {
            contactUsStore.clearLastMessage()
            messagesProvider.deleteAll()
            messagesIsNewProvider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    override fun recalculateNewMaterialsCount(): Int {
        // Support messages add at most 1, however many are unread. For example, 3 unread messages,
        // 2 feed items and 5 support messages give 3 + 2 + 1 = 6. With no support messages the
        // total is 5.
        val count = messagesProvider.getUnreadCount() +
                feedCountProvider.get() +
                (supportProvider.getUnreadedMessagesCount().takeIf { it > 0 }
                    ?.let { 1 } ?: 0)

        iconBadgeManager.setCount(count)
        newMaterialCounterProvider.set(count)
        return count
    }
}
