/*
 * Support-service factory registered under the type key "infos". It creates the info module's
 * reminder handlers, synchronizable, description and event listener manager, each a new instance
 * built for the given module id. Repository creation is passed to the default that
 * SupportServicesCreator supplies.
 */
package com.elberex.info.support_services

import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.info.InfoModuleDescription

class InfoSupportServices: SupportServicesCreator {
    override fun getType(): String {
        return "infos"
    }

    override fun createRepository(moduleId: Int): CompoundRepository<*> {
        return super.createRepository(moduleId)
    }

    override fun createRemindersSection(moduleId: Int): InfoReminderHandlers {
        return InfoReminderHandlers(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): InfoSynchronizable {
        return InfoSynchronizable(moduleId)
    }

    override fun createDescription(moduleId: Int): InfoModuleDescription {
        return InfoModuleDescription(moduleId)
    }

    override fun createEventListener(moduleId: Int): InfoEventListenersManager {
        return InfoEventListenersManager(moduleId)
    }
}
