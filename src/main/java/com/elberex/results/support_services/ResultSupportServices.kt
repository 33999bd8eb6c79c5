/*
 * Registers the "results" module type. Its description comes from ResultsModuleDescription, while
 * reminders, synchronization and event listening use the empty core implementations. Every factory
 * call builds a new object for the given module id.
 */
package com.elberex.results.support_services

import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.results.ResultsModuleDescription

class ResultSupportServices : SupportServicesCreator {
    override fun getType(): String =
        "results"

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers = EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable = EmptySynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): EmptyEventListenersManager =
        EmptyEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): ResultsModuleDescription =
            ResultsModuleDescription(moduleId)
}
