/*
 * Resolves reminder parameters for a nullable type and an id.
 */
package com.elberex.core.module

import com.elberex.core.services.reminder.ReminderParams

interface ReminderParamsProvider {
    fun getObjectForType(type: String?, id: Int): ReminderParams?
}
