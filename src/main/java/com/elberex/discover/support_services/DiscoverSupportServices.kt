/*
 * Acts as the factory for the discover module's support services. It builds the repository,
 * reminder handlers, synchronizer, event listener manager and description, each bound to the given
 * module id.
 */
package com.elberex.discover.support_services

import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.discover.DiscoverModuleDescription

class DiscoverSupportServices : SupportServicesCreator {

    override fun getType(): String {
        // The same type key is returned whatever module the creator serves.
        return "discovers"
    }

    override fun createRepository(moduleId: Int): CompoundRepository<*> {
        // Uses the inherited default repository; no discover-specific repository is built.
        return super.createRepository(moduleId)
    }

    override fun createRemindersSection(moduleId: Int): DiscoverReminderHandlers {
        // Each create call returns a fresh instance, so nothing is shared between calls or
        // modules.
        return DiscoverReminderHandlers(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): DiscoverSynchronizable {
        return DiscoverSynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): DiscoverEventListenersManager {
        return DiscoverEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): DiscoverModuleDescription {
        return DiscoverModuleDescription(moduleId)
    }

}
