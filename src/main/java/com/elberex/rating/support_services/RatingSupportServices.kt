/*
 * Builds the rating module's support pieces for a given module id (synchronizer, event listener
 * and description), reports its type as "achievements", and supplies empty reminder handlers
 * because this module schedules no reminders.
 */
package com.elberex.rating.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.rating.RatingModuleDescription

class RatingSupportServices : SupportServicesCreator {

    override fun getType() = "achievements"

    override fun createRemindersSection(moduleId: Int) = EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int) = RatingSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int) = RatingEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int) = RatingModuleDescription(moduleId)
}
