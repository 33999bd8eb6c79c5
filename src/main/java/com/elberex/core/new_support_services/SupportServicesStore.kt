/*
 * Registry of per-module services keyed by module id. The adders register a description,
 * repository, event manager, synchronizable and reminder handler for a module. The nullable
 * getters look up a single one by id, and the list getters return everything registered of one
 * kind.
 */
package com.elberex.core.new_support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.screens.android.module.AndroidModuleDescription

interface SupportServicesStore {

    fun addDescription(moduleId: Int, description: AndroidModuleDescription)

    fun addRepository(id: Int, repository: CompoundRepository<*>)

    fun addEventManager(moduleId: Int, eventManager: SupportEventListenersManager)

    fun addSynchronizable(moduleId: Int, synchronizable: SupportSynchronizable)

    fun addReminder(moduleId: Int, reminderHandler: ReminderHandler)

    /**
     * A null result means no description was registered under that id.
     */
    fun getDescription(moduleId: Int): AndroidModuleDescription?

    fun getRepository(moduleId: Int): CompoundRepository<*>?

    /**
     * Null for a module that registered no manager.
     */
    fun getEventManager(moduleId: Int): SupportEventListenersManager?

    fun getSynchronizable(moduleId: Int): SupportSynchronizable?

    fun getReminder(moduleId: Int): ReminderHandler?

    fun getDescriptions(): List<AndroidModuleDescription>

    /**
     * All registered event managers across modules, not limited to one module.
     */
    fun getEventManagers(): List<SupportEventListenersManager>

    fun getSynchronizables(): List<SupportSynchronizable>

    fun getReminders(): List<ReminderHandler>

}
