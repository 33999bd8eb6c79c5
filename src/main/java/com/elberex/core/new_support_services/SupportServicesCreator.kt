/*
 * Builds the services for one module type. Every factory method defaults to an inert Empty
 * implementation, so a creator overrides only the services its type actually provides.
 */
package com.elberex.core.new_support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.screens.android.module.AndroidModuleDescription

interface SupportServicesCreator {


    /**
     * Type string that identifies which modules this creator builds services for.
     */
    fun getType(): String

    fun createDescription(moduleId: Int): AndroidModuleDescription = EmptyModuleDescription(moduleId)

    fun createRepository(moduleId: Int): CompoundRepository<*> = EmptyCompoundRepository()

    fun createSynchronizable(moduleId: Int): SupportSynchronizable = EmptySynchronizable(moduleId)

    fun createEventListener(moduleId: Int): SupportEventListenersManager = EmptyEventListenersManager(moduleId)

    fun createRemindersSection(moduleId: Int): ReminderHandler = EmptyReminderHandlers(moduleId)

}
