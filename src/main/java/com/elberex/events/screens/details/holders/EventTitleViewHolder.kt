/*
 * Binds a TitleItem into the event-details header row, filling the online/offline tag, the zoom
 * and required badges, the title, and a date block. The date block is either a today layout or a
 * day/month/time layout. Views are looked up once at construction and reused on every refreshState
 * call. The calendar helper is pointed at each item's date before its values are read. Data of any
 * other type leaves the row as it was.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.string
import com.elberex.core.utils.LinkUtils
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.EventsCalendarData
import com.elberex.events.screens.details.TitleItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventTitleViewHolder(
    view: View,
    presenter: EventDetailsPresenter
) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    private val statusView = itemView.findViewById<StatusTextView>(R.id.status)
    private val zoomView = itemView.findViewById<StatusTextView>(R.id.zoom)
    private val typeView = itemView.findViewById<StatusTextView>(R.id.type)
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val todayLayout = itemView.findViewById<ViewGroup>(R.id.today_layout)
    private val dateLayout = itemView.findViewById<ViewGroup>(R.id.date_layout)
    private val day = itemView.findViewById<TextView>(R.id.day)
    private val month = itemView.findViewById<TextView>(R.id.month)
    private val time = itemView.findViewById<TextView>(R.id.time)
    private val timeToday = itemView.findViewById<TextView>(R.id.time_today)
    /**
     * Resolved from the application assembly when the holder is built, as is linkUtils below.
     */
    private val calendarData: EventsCalendarData = BaseApp.getApplication().assembly.getInstance(EventsCalendarData::class.java)
    private val linkUtils: LinkUtils =  BaseApp.getApplication().assembly.getInstance(LinkUtils::class.java)

    init {
        // Each of the three badge views gets its own provider instance before any status is set in
        // refreshState.
        statusView.stringProvider = CommonResourcesStringProvider()
        zoomView.stringProvider = CommonResourcesStringProvider()
        typeView.stringProvider = CommonResourcesStringProvider()
    }

    override fun refreshState(actualData: Any?) {
        if (actualData is TitleItem) {

            statusView.status = StatusMaterial.CHECKED_NOT_ACTIVE
            // Types 2 and 3 get the online tag and every other type gets the offline tag, so type
            // 1 shows offline.
            statusView.text = string(if (actualData.type == 2 || actualData.type == 3) {
                R.string.events_tag_online_text
            } else {
                R.string.events_tag_offline_text
            })

            // A Zoom URL hides the online/offline tag whatever the type, leaving the zoom badge
            // set below to mark the event.
            if (linkUtils.isZoomLink(actualData.url)) statusView.isGone = true

            typeView.status = StatusMaterial.NEW
            zoomView.status = StatusMaterial.CHECKED_NOT_ACTIVE

            // Type 3 is checked first and shows the zoom badge while hiding the tag, even without
            // a Zoom URL. For other types a Zoom URL alone shows the badge. For example, type 1
            // with a Zoom URL ends with the tag hidden by the earlier check and the badge shown
            // here.
            when {
                actualData.type == 3 ->
                {
                    zoomView.isVisible = true
                    statusView.isGone = true
                }
                linkUtils.isZoomLink(actualData.url) -> zoomView.isVisible = true
                else -> zoomView.isGone = true
            }

            // The required badge tracks isRequired in both directions, so a reused row drops it
            // when the flag is false.
            if (actualData.isRequired) {
                typeView.isVisible = true
            } else {
                typeView.isGone = true
            }
            name.text = actualData.title

            // setTarget runs before isToday and the target values are read in the branches below.
            calendarData.setTarget(actualData.date)
            // Today wins over the date check. Otherwise a positive date fills day, month and time,
            // and a date of zero or below hides both date layouts.
            when {
                calendarData.isToday -> {
                    todayLayout.isVisible = true
                    dateLayout.isGone = true
                    timeToday.text = calendarData.targetTimeString
                }
                actualData.date > 0 -> {
                    todayLayout.isGone = true
                    dateLayout.isVisible = true
                    day.text = calendarData.targetDay.toString()
                    month.text = calendarData.targetMonthName
                    time.text = calendarData.targetTimeString
                }
                else -> {
                    todayLayout.isGone = true
                    dateLayout.isGone = true
                }
            }
        }
    }
}
