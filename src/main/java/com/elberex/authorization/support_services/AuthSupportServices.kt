/*
 * Supplies the auth module's support services: the fixed type key "auth", an event listener
 * manager built for the given module id, and empty reminder, synchronization and description
 * objects for the same id.
 */
package com.elberex.authorization.support_services

import com.elberex.core.new_support_services.EmptyModuleDescription
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator

class AuthSupportServices : SupportServicesCreator {
    override fun createRemindersSection(moduleId: Int) = EmptyReminderHandlers(moduleId)

    override fun getType(): String {
        return "auth"
    }

    override fun createSynchronizable(moduleId: Int) = EmptySynchronizable(moduleId)

    //Для прослушивания событий приложения (логаут и тд.)
    override fun createEventListener(moduleId: Int) = AuthEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int) = EmptyModuleDescription(moduleId)
}
