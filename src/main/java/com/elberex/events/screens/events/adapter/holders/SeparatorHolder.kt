/*
 * Binds a list row that splits past events from future ones. refreshState checks which Separator
 * variant it receives and writes the matching localized heading into the row's date TextView.
 */
package com.elberex.events.screens.events.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.string
import com.elberex.events.R
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.Separator
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class SeparatorHolder<P>(itemView: View, presenter: P) : ScreenViewHolder<Any, P>(itemView, presenter)
        where P : ListPresenter<*, *, *, *>,
              P : EventsClickListener {

    override fun refreshState(actualData: Any?) {
        // Data that is neither Separator variant, including null, matches no branch, so the label
        // keeps whatever text it last showed.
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
