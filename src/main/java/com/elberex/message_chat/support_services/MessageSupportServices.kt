/*
 * Creates the messages module's support parts for a given module id: empty reminders,
 * synchronization, the event listener manager and the module description, all reported under the
 * type messages.
 */
package com.elberex.message_chat.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.message_chat.MessagesModuleDescription

class MessageSupportServices : SupportServicesCreator {
    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers = EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): MessageSynchronizable =
        MessageSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): MessageEventListenersManager =
        MessageEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): MessagesModuleDescription =
        MessagesModuleDescription(moduleId)

    /**
     * Type key reported for this module's support services.
     */
    override fun getType(): String = "messages"
}
