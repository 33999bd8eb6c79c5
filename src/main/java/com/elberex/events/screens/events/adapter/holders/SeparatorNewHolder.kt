/*
 * Binds the past/future separator row for the paginated events list. updateState, called by the
 * LinearPaginationScreenViewHolder base, picks the heading text from the Separator variant it
 * receives.
 */
package com.elberex.events.screens.events.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.string
import com.elberex.core.view.pagination.LinearPaginationScreenViewHolder
import com.elberex.events.R
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.Separator
import com.elberex.screens.android.screen.list.ListPresenter

internal class SeparatorNewHolder<P>(itemView: View, presenter: P) : LinearPaginationScreenViewHolder<Any, P>(itemView, presenter)
        where P : ListPresenter<*, *, *, *>,
              P : EventsClickListener {

    override fun updateState(actualData: Any?) {
        // Only the two Separator variants change the date label. Any other value, or null, leaves
        // the row's previous text in place.
        when (actualData) {
            is Separator.Past -> {
                itemView.findViewById<TextView>(R.id.date).text = string(R.string.events_separator_past_text)
            }
            is Separator.Future -> {
                itemView.findViewById<TextView>(R.id.date).text = string(R.string.events_separator_future_text)
            }
        }
    }

}
