/*
 * Factory through which the support-services framework builds the profile module's parts for a
 * module id: no-op reminders and event listeners, a ProfileSynchronizable and a
 * ProfileModuleDescription, all reported under the type "dashboard".
 */
package com.elberex.profile.support_services

import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.profile.ProfileModuleDescription

class ProfileSupportServices : SupportServicesCreator {
    override fun getType() = "dashboard"
    override fun createRemindersSection(moduleId: Int) = EmptyReminderHandlers(moduleId)
    override fun createSynchronizable(moduleId: Int) = ProfileSynchronizable(moduleId)
    override fun createEventListener(moduleId: Int) = EmptyEventListenersManager(moduleId)
    override fun createDescription(moduleId: Int) = ProfileModuleDescription(moduleId)
}
