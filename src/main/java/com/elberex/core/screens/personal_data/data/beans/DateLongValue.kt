/*
 * Keeps the picked year, month and day and derives the inherited value string from them in
 * setValue; setting the fields directly leaves value unchanged, so parts and value agree only
 * after setValue.
 */
package com.elberex.core.screens.personal_data.data.beans

import java.util.Calendar
import java.util.TimeZone

/**
 * A date answer: the picked day kept as parts for display, and sent as the unix time in seconds
 * of that day's midnight UTC.
 */
class DateLongValue : Value() {
    var year: Int = 0

    /**
     * Zero-based, as in Calendar.
     */
    var month: Int = 0
    var day: Int = 0

    fun setValue(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() drops the current time of day, so the result is that day's midnight and always a
        // whole multiple of 86400 seconds.
        calendar.clear()
        calendar.set(year, month, day)
        value = (calendar.timeInMillis / 1000).toString()
    }
}
