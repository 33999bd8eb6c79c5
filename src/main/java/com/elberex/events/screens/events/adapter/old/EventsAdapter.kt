/*
 * Feeds a RecyclerView from one mixed list in which Separator entries become date headers and
 * every other entry becomes an event row. The same view-type test drives both holder creation and
 * the sticky-header callbacks, so the headers pinned by StickHeaderItemDecoration are exactly the
 * Separator rows. Lookups by id match only EventDto entries, and each mutating method notifies the
 * adapter after it changes the list.
 */
package com.elberex.events.screens.events.adapter.old

import android.view.ViewGroup

import com.elberex.core.services.events.EventDto
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.events.R
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.Separator
import com.elberex.events.screens.events.adapter.holders.SeparatorHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

@Deprecated("new class is EventsNewAdapter")
class EventsAdapter<P>(presenter: P) : ListAdapter<P, Any, ScreenViewHolder<Any, P>>(presenter),
    StickHeaderItemDecoration.StickyHeaderInterface where P : ListPresenter<*, *, *, *>, P : EventsClickListener {
    companion object {
        const val TYPE_DATE = 1
        const val TYPE_EVENT = 2
    }

    /**
     * Assigning a new list swaps the backing reference and redraws everything, while setItems
     * keeps the current reference and copies the new entries into it.
     */
    var events: MutableList<Any> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Walks back from the item to the nearest Separator. With [Sep, E, E, Sep, E], item 4 gives 3
     * and item 2 gives 0; if there is no Separator at or above the item, it returns -1.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        for (pos in itemPosition downTo 0)
            if (getItemViewType(pos) == TYPE_DATE) return pos
        return -1
    }

    override fun isHeader(itemPosition: Int): Boolean =
            events[itemPosition] is Separator

    override fun onClickHeader(childAdapterPosition: Int) {

    }

    fun setItems(list: List<Any>) {
        events.clear()
        events.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any =
            events[position]

    override fun getItemCount(): Int = events.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: P
    ): ScreenViewHolder<Any, P> =
            when (type) {
                TYPE_DATE -> {
                    val view = inflateView(parent, R.layout.item_date)
                    SeparatorHolder(view, presenter)
                }

                else -> {
                    // Any view type other than TYPE_DATE gets an event row.
                    val view = inflateView(parent, R.layout.item_event)
                    EventHolder(view, presenter)
                }
            }

    override fun getItemViewType(position: Int): Int =
            if (events[position] is Separator) TYPE_DATE else TYPE_EVENT

    fun replace(position: Int, event: EventDto) {
        events[position] = event
        notifyItemChanged(position)
    }

    fun notifyItemChangedById(id: Int) {
        val index = events.indexOfFirst { it is EventDto && it.id == id }

        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    fun update(event: EventDto) {
        val index = events.indexOfFirst { it is EventDto && it.id == event.id }

        if (index >= 0) {
            replace(index, event)
        }
    }

    /**
     * Returns -1 when no EventDto has that id, because separators never match.
     */
    fun positionOf(id: Int): Int = events.indexOfFirst { it is EventDto && it.id == id }

}
