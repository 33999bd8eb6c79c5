/*
 * Binds a DescriptionItem's text into the row's description TextView through the toMarkDown
 * extension.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.events.R
import com.elberex.events.screens.details.DescriptionItem
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class EventDescriptionViewHolder(view: View, presenter: EventDetailsPresenter) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {
    override fun refreshState(actualData: Any?) {
        // Other data types, including null, leave the TextView unchanged, so a reused view keeps
        // its previous text.
        if (actualData is DescriptionItem) {
            itemView.findViewById<TextView>(R.id.description).toMarkDown(actualData.description)
        }
    }
}
