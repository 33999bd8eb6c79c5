/*
 * Provides reminder support for the discover module and recognises exactly two reminder type
 * strings. A discover id is turned into reminder parameters from the discover's stored name and
 * text built by DiscoverFormatter. Reminder periods are forwarded to the attached ReminderManager.
 * attachReminder must run before registerPeriodsWithType, because until then registration does
 * nothing.
 */
package com.elberex.discover.support_services

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.discover.data.providers.DiscoversProvider
import com.elberex.discover.deeplinks.DiscoverFormatter
import com.elberex.discover.deeplinks.DiscoverFormatterArguments

class DiscoverReminderHandlers(val moduleId: Int) : ReminderHandler {

    companion object {
        const val CAN_IMPROVE_MATERIAL_STATISTICS = "can_improve_material_statistics"
        const val NEW_MATERIAL = "new_material"
        const val TYPE_MATERIAL_CAN_IMPROVE = 2231
    }

    private val newDiscoverIds = mutableListOf<Int>()

    /**
     * Set only by the first attachReminder call; managers passed in later calls are ignored.
     */
    private var reminderManager: ReminderManager? = null

    override fun updateLocalDataState() {
    }

    override fun getObjectForType(type: String?, id: Int): ReminderParams? {
        val application = BaseApp.getApplication()

        val discoverName = application.assembly.getInstance(DiscoversProvider::class.java).getDiscoverName(id)
        // A discover with no stored name yields null, so no reminder parameters are produced for
        // that id.
        return if (discoverName != null) {
            ReminderParams(discoverName, DiscoverFormatter().format(
                    DiscoverFormatterArguments(moduleId, id)
            ))
        } else {
            null
        }
    }

    override fun attachReminder(manager: ReminderManager) {
        if (reminderManager == null) {
            reminderManager = manager
        }
        newDiscoverIds.clear()
    }

    override fun isTypeForModule(type: String): Boolean {
        return type?.let {
            it == NEW_MATERIAL || it == CAN_IMPROVE_MATERIAL_STATISTICS
        } ?: false
    }


    override fun registerPeriodsWithType(type: String, periods: MutableList<Reminder>) {
        // Only the can-improve type maps to 2231; new_material and any other string are registered
        // under -1.
        val reminderType = if (CAN_IMPROVE_MATERIAL_STATISTICS == type) TYPE_MATERIAL_CAN_IMPROVE else -1
        reminderManager?.registerReminders(reminderType, periods)
    }

}
