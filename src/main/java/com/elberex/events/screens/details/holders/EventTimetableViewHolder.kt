/*
 * Renders a TimetableItem's text as markdown in the row's description view; unlike the other
 * holders here, it is public rather than internal.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.TimetableItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventTimetableViewHolder(view: View, presenter: EventDetailsPresenter) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {
    override fun refreshState(actualData: Any?) {
        // Any other data leaves the view untouched, so a recycled row keeps its old text.
        if (actualData is TimetableItem) {
            itemView.findViewById<TextView>(R.id.description).toMarkDown(actualData.timetable)
        }
    }
}
