/*
 * Keeps per-module support objects in maps keyed by module id: reminder handlers, synchronizables,
 * event listener managers, descriptions and repositories. The add methods overwrite the stored
 * entry for that id, except that empty placeholder reminders, synchronizables and event managers
 * are dropped. Getters by id never return null: a missing id yields a new empty object for that
 * id. List getters return snapshots of the stored values, so modules never registered, or given
 * only placeholders, are absent.
 */
package com.elberex.support_services

import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.EmptyCompoundRepository
import com.elberex.core.new_support_services.EmptyEventListenersManager
import com.elberex.core.new_support_services.EmptyModuleDescription
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.screens.android.module.AndroidModuleDescription

import javax.inject.Singleton

@Singleton
class SupportServicesStoreImpl : SupportServicesStore {

    /**
     * mutableMapOf creates a LinkedHashMap, so every list getter returns values in first-insertion
     * order of their ids. Overwriting an existing id keeps its original position.
     */
    private val reminders: MutableMap<Int, ReminderHandler> = mutableMapOf()
    private val synchronizables: MutableMap<Int, SupportSynchronizable> = mutableMapOf()
    private val eventManagers: MutableMap<Int, SupportEventListenersManager> = mutableMapOf()
    private val descriptions: MutableMap<Int, AndroidModuleDescription> = mutableMapOf()
    private val repositories: MutableMap<Int, CompoundRepository<*>> = mutableMapOf()

    override fun addReminder(moduleId: Int, reminderHandler: ReminderHandler) {
        // Empty placeholders are not stored. An earlier real handler for the id is kept, otherwise
        // getReminder gives an empty handler and getReminders leaves the module out.
        if (reminderHandler !is EmptyReminderHandlers) reminders[moduleId] = reminderHandler
    }

    override fun addSynchronizable(moduleId: Int, synchronizable: SupportSynchronizable) {
        // Same rule as reminders: an empty placeholder never replaces or removes an entry already
        // stored for this id.
        if (synchronizable !is EmptySynchronizable) {
            synchronizables[moduleId] = synchronizable
        }
    }

    override fun addEventManager(moduleId: Int, eventManager: SupportEventListenersManager) {
        if (eventManager !is EmptyEventListenersManager) eventManagers[moduleId] = eventManager
    }

    override fun addDescription(moduleId: Int, description: AndroidModuleDescription) {
        // Descriptions and repositories have no placeholder check, so any later call replaces the
        // earlier value.
        descriptions[moduleId] = description
    }

    override fun addRepository(id: Int, repository: CompoundRepository<*>) {
        repositories[id] = repository
    }

    override fun getReminder(moduleId: Int) = reminders[moduleId] ?: EmptyReminderHandlers(moduleId)

    override fun getSynchronizable(moduleId: Int) = synchronizables[moduleId] ?: EmptySynchronizable(moduleId)

    override fun getEventManager(moduleId: Int) = eventManagers[moduleId] ?: EmptyEventListenersManager(moduleId)

    override fun getDescription(moduleId: Int) = descriptions[moduleId] ?: EmptyModuleDescription(moduleId)

    /**
     * Unlike the other getters, the fallback repository is built without the id.
     */
    override fun getRepository(moduleId: Int) = repositories[moduleId] ?: EmptyCompoundRepository()

    /**
     * toList copies the values, so callers cannot change the store through the returned list.
     * Later adds do not show up in a list already returned.
     */
    override fun getReminders() = reminders.values.toList()

    override fun getSynchronizables() = synchronizables.values.toList()

    override fun getEventManagers() = eventManagers.values.toList()

    override fun getDescriptions() = descriptions.values.toList()
}
