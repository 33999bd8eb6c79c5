/*
 * Builds the learning module's support services for a module id under the type "trainings": its
 * reminder handler, event listener manager and description, with synchronization supplied as an
 * EmptySynchronizable rather than LearnSynchronizable.
 */
package com.elberex.learn.support_services

import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.learn.LearnModuleDescription

class LearnSupportServices: SupportServicesCreator {
    override fun getType(): String = "trainings"

    override fun createRemindersSection(moduleId: Int): LearnReminderHandlers = LearnReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable = EmptySynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): LearnEventListenersManager =
            LearnEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): LearnModuleDescription = LearnModuleDescription(moduleId)
}
