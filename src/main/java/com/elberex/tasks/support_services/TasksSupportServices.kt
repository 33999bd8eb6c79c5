/*
 * Plugs the tasks module into the shared support-service framework. Each method builds a new
 * tasks-specific component for the given module id, and reminders are left as
 * EmptyReminderHandlers.
 */
package com.elberex.tasks.support_services

import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.tasks.TasksModuleDescription

class TasksSupportServices : SupportServicesCreator {
    override fun createRemindersSection(moduleId: Int) =  EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): TasksSynchronizable {
        return TasksSynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): TasksEventListenersManager {
        return TasksEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): TasksModuleDescription {
        return TasksModuleDescription(moduleId)
    }

    /**
     * Fixed type string this creator returns as its identifier.
     */
    override fun getType(): String {
        return "tasks"
    }

}
