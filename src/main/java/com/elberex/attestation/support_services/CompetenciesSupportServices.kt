/*
 * Builds the competencies module's support services. Only synchronization and the description are
 * specific to this module; reminders and event listeners use the core's empty implementations.
 * Each call returns a new instance bound to the given module id.
 */
package com.elberex.attestation.support_services

import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator

class CompetenciesSupportServices : SupportServicesCreator {
    override fun getType(): String = "competencies"

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers =
        EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): CompetenciesSynchronizable =
        CompetenciesSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): EmptyEventListenersManager =
        EmptyEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): CompetenciesModuleDescription =
        CompetenciesModuleDescription(moduleId)
}
