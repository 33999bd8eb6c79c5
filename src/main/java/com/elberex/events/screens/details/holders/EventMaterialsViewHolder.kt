/*
 * Shows an event's materials as a horizontal nested list. The holder owns one
 * EventMaterialsAdapter and attaches it to the row's RecyclerView once at creation, and
 * refreshState pushes each MaterialsItem's PDFs into that adapter.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.MaterialsItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class EventMaterialsViewHolder(view: View, presenter: EventDetailsPresenter) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    private val adapter = EventMaterialsAdapter(presenter)

    init {
        with(itemView.findViewById<RecyclerView>(R.id.list)) {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // The qualified reference is needed because inside with(), a plain adapter means the
            // RecyclerView's own property.
            adapter = this@EventMaterialsViewHolder.adapter
        }
    }

    override fun refreshState(actualData: Any?) {
        if (actualData is MaterialsItem) {
            adapter.setItems(actualData.items)
        }
    }
}
