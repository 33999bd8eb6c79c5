/*
 * Keeps a target instant and a current-time snapshot in reused Calendar and Date objects;
 * setTarget refreshes both, and every getter reads the state left by the most recent setTarget
 * call.
 */
package com.elberex.events.screens.details

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Singleton

@Singleton
internal class EventsCalendarData {

    private val target: Calendar = Calendar.getInstance()
    private val now: Calendar = Calendar.getInstance()
    private val date: Date = Date()
    private val months: Array<String> = DateFormatSymbols().months
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm, EEE", Locale.getDefault())

    fun setTarget(time: Long) {
        date.time = time
        target.time = date
        now.timeInMillis = System.currentTimeMillis()
    }

    /**
     * Both year and day of year must match; for example, 31 Dec (day 365) and the next 1 Jan (day
     * 1) differ in both.
     */
    val isToday: Boolean
        get() = target[Calendar.YEAR] == now[Calendar.YEAR] && target[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]

    val targetDay: Int
        get() = target[Calendar.DAY_OF_MONTH]

    /**
     * Calendar.MONTH is zero-based, so it indexes the DateFormatSymbols months array directly.
     */
    val targetMonthName: String
        get() = months[target[Calendar.MONTH]]

    val targetTimeString: String
        get() = String.format(Locale.getDefault(), "%s", dateFormat.format(date))
}
