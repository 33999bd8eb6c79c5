/*
 * Builds the team module's support services for a given module id. Each create method hands that
 * id to the object it returns, so the reminder, sync, event listener and description parts all
 * refer to the same module. getType returns the fixed key "team", and three of the four parts are
 * the shared empty implementations.
 */
package com.elberex.myteam.support_services

import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.myteam.MyTeamModuleDescription

/**
 * Wires the "team" module into the support services. My team loads its data on demand through its
 * own SyncInteractorService, so it has no reminders, background sync or new-material counters;
 * only the module description carries team behaviour.
 */
class MyTeamSupportServices : SupportServicesCreator {

    override fun getType(): String = "team"

    override fun createRemindersSection(moduleId: Int) = EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int) = EmptySynchronizable(moduleId)

    override fun createEventListener(moduleId: Int) = EmptyEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int) = MyTeamModuleDescription(moduleId)
}
