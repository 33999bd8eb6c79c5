/*
 * Holds the event-type codes for service reminders and maps the statistics and training codes to
 * name strings.
 */
package com.elberex.reminder.constants

object ReminderTypes {

    private const val NAME_UNKNOWN = "Unknown"
    /**
     * ТИПЫ СЕРВИСНЫХ НАПОМИНАЛОК
     */
    const val TYPE_CHECK_NOTIFICATION_CONFIG = 2200
    const val TYPE_FULL_SYNC = 2201
    const val TYPE_NOT_USING_APP = 2210

    /**
     * Only the six listed codes have names. Any other code, including the three service types
     * above, returns "Unknown".
     */
    fun getTypeNameFrom(eventType: Int): String {
        return when (eventType) {
            2221 -> "can_improve_training_statistics"
            2222 -> "training_not_completed"
            2223 -> "training_final_test_not_yet_passed"
            2231 -> "can_improve_material_statistics"
            2241 -> "can_improve_test_statistics"
            2242 -> "can_improve_lp_statistics"
            else -> NAME_UNKNOWN
        }
    }
}
