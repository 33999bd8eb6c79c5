/*
 * Support services factory for modules of type links. Each factory method returns an empty
 * reminder, sync or event listener implementation bound to the given module id, and the
 * description is a LinkModuleDescription with an empty title and placeholder icon.
 */
package com.elberex.modules.services

import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator

class LinkSupportServices : SupportServicesCreator {
    override fun getType(): String  = "links"

    override fun createRemindersSection(moduleId: Int) = EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int) = EmptySynchronizable(moduleId)

    override fun createEventListener(moduleId: Int) = EmptyEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int) = LinkModuleDescription(moduleId)
}
