/*
 * Turns event timestamps into display text: formatDay yields a localized "today" string for
 * timestamps on the current date and a "d MMM" label otherwise, and formatTime yields 24-hour
 * "HH:mm". The today check goes through an EventsCalendarData taken from the application assembly
 * when the formatter is built.
 */
package com.elberex.events.screens.details

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.string
import com.elberex.events.R
import com.elberex.screens.android.di.AppContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class EventTimeFormatter
@Inject
constructor(@AppContext
            val context: Context) {
    private val dayFormatter = SimpleDateFormat("d MMM", Locale.getDefault())
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val calendarData: EventsCalendarData

    init {
        val assembly = BaseApp.getApplication().assembly
        calendarData = assembly.getInstance(EventsCalendarData::class.java)
    }

    fun formatDay(time: Long): String {
        // Must come before isToday, which compares the target and current time stored by this
        // call.
        calendarData.setTarget(time)
        return if (calendarData.isToday) {
            context.string(R.string.events_today_text)
        } else dayFormatter.format(Date(time))

    }

    fun formatTime(time: Long): String {
        return timeFormatter.format(Date(time))
    }
}
