/*
 * Describes the gift store module to the support services framework under the type key "shop".
 * Reminders, synchronization and event listeners are all empty implementations bound to the module
 * id. Only the description is specific to the gift store.
 */
package com.elberex.gift_store.support_services

import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.gift_store.screens.GiftStoreModuleDescription

class GiftStoreSupportServices : SupportServicesCreator {
    /**
     * This key is the string that identifies the module type.
     */
    override fun getType(): String = "shop"

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers {
        return EmptyReminderHandlers(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable {
        return EmptySynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): EmptyEventListenersManager {
        return EmptyEventListenersManager(moduleId)
    }

    /**
     * The module id is passed through unchanged.
     */
    override fun createDescription(moduleId: Int): GiftStoreModuleDescription {
        return GiftStoreModuleDescription(
            moduleId
        )
    }
}
