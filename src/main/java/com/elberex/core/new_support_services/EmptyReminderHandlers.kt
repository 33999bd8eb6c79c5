/*
 * Reminder handler that claims no reminder types and does nothing: the type check is false,
 * lookups return null, and attaching, registering and updating return at once.
 */
package com.elberex.core.new_support_services

import com.elberex.ReminderManager
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder

class EmptyReminderHandlers(moduleId: Int) : ReminderHandler {
    override fun isTypeForModule(type: String): Boolean = false

    override fun attachReminder(manager: ReminderManager) = Unit

    /**
     * Null for every type and id, so no reminder resolves to an object here.
     */
    override fun getObjectForType(type: String?, id: Int): ReminderParams? = null

    override fun registerPeriodsWithType(type: String, periods: MutableList<Reminder>) = Unit

    override fun updateLocalDataState() = Unit
}
