/*
 * Wraps two integer flags and exposes them as Booleans through the core toBoolean extension.
 */
package com.elberex.tasks

import com.elberex.core.toBoolean

class TasksModuleSettings(
        private val isCheckedPersonalDataAccessOnly: Int,
        private val isHistoryAvailable: Int
) {
    fun isHistoryEnabled(): Boolean {
        // The public name differs from the field: isHistoryEnabled reads isHistoryAvailable.
        return isHistoryAvailable.toBoolean()
    }

    fun isCheckedPersonalDataAccessOnly(): Boolean {
        return isCheckedPersonalDataAccessOnly.toBoolean()
    }
}
