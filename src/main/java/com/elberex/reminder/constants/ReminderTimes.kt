package com.elberex.reminder.constants

object ReminderTimes {
    private const val MINUTE = 60000L
    private const val MINUTE_IN_SECONDS = 60L
    /**
     * Counts seconds, not milliseconds: 60 × 60 = 3600.
     */
    const val HOUR = 60L * MINUTE_IN_SECONDS

    /**
     * Интервал локальной проверки статусов событий, в миллисекундах
     */
    const val TIME_LOCAL_CHECK_EVENT_STATUSES = 15 * MINUTE

    /**
     * В секундах
     */
    const val TIME_NETWORK_CHECK_NOTIFICATION_CONFIG = 30 * MINUTE_IN_SECONDS

    /**
     * В секундах
     */
    const val TIME_NETWORK_FULL_SYNC = 1 * HOUR
}
