/*
 * Hosts the strip of result cards inside one outer list row. Scroll events from the inner list
 * pass through HorizontalScrollListener to the given callback, and card clicks go to the listener.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.GroupComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.core.view.HorizontalScrollListener

class MyTeamResultListComponentHolder(
    view: ViewGroup,
    private val listener: OnComponentClickListener,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) :
    GroupComponentHolder<MyTeamResultListAdapter>(view.inflate(com.elberex.myteam.R.layout.item_card_group)) {

    init {
        // Added once at creation, so rebinding never registers a second scroll listener.
        list.addOnScrollListener(HorizontalScrollListener(scrollListener))
    }

    override fun onComponentClick(item: ComponentData) {
        listener.onComponentClick(item)
    }

    override fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    override fun createAdapter(): MyTeamResultListAdapter {
        return MyTeamResultListAdapter(listener)
    }
}
