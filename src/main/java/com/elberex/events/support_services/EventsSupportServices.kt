/*
 * Builds the events module's parts for a given module id: synchronizer, listener manager,
 * description and reminder section, each bound to that id. Reminders use the shared empty handler,
 * and getType reports the fixed key "events".
 */
package com.elberex.events.support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.events.EventsModuleDescription

class EventsSupportServices: SupportServicesCreator {


    override fun createSynchronizable(moduleId: Int): EventsSynchronizable {
        return EventsSynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): EventsListenerManager {
        return EventsListenerManager(moduleId)
    }

    override fun getType(): String = "events"

    override fun createRemindersSection(moduleId: Int): ReminderHandler {
        return EmptyReminderHandlers(moduleId)
    }

    override fun createDescription(moduleId: Int): EventsModuleDescription {
        return EventsModuleDescription(moduleId)
    }
}
