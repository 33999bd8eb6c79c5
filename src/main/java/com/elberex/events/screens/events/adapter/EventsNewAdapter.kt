/*
 * Adapts a paginated RecyclerView list that mixes separator items with event items, and the
 * separators serve as sticky headers. The payload type at a position chooses the view type, holder
 * and layout. The sticky header decoration calls isHeader and getHeaderPositionForItem, and both
 * read the same data list. New pages pass through updateList, which reconciles repeated Past and
 * Future separators before the base class takes them. The id helpers find EventDto items in data
 * so that a single row can be refreshed or replaced.
 */
package com.elberex.events.screens.events.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.events.EventDto
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.LinearPaginationAdapter
import com.elberex.core.view.pagination.LinearPaginationScreenViewHolder
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.R
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.Separator
import com.elberex.events.screens.events.adapter.holders.EventNewHolder
import com.elberex.events.screens.events.adapter.holders.SeparatorNewHolder
import com.elberex.screens.android.screen.list.ListPresenter

class EventsNewAdapter<P>(presenter: P) :
        LinearPaginationAdapter<P, Any>(presenter),
        StickHeaderItemDecoration.StickyHeaderInterface where P : ListPresenter<*, *, *, *>, P : EventsClickListener {

    companion object {
        const val TYPE_DATE = 1
        const val TYPE_EVENT = 2
    }

    override fun onClickHeader(childAdapterPosition: Int) {
    }

    override fun isHeader(itemPosition: Int): Boolean = data[itemPosition].data is Separator


    /**
     * Walks back from itemPosition, itself included, to the nearest TYPE_DATE position. With
     * separators at 0 and 5, item 7 gives 5 and item 3 gives 0; when no separator lies above, it
     * returns NO_POSITION.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        for (i in itemPosition downTo 0) {
            if (getItemViewType(i) == TYPE_DATE) {
                return i
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Every type other than TYPE_DATE gets an event holder, and a null parent throws.
     */
    override fun onCreateViewHolderByType(parent: ViewGroup?, type: Int, presenter: P): LinearPaginationScreenViewHolder<Any, P> {
        return if (type == TYPE_DATE) {
            SeparatorNewHolder(inflateView(parent!!, R.layout.item_date), presenter)
        } else {
            EventNewHolder(inflateView(parent!!, R.layout.item_event), presenter)
        }
    }

    override fun updateList(list: List<PaginationData<Any>>, direction: DirectionLoading) {
        val updatedList = list.toMutableList()
        // A Past separator equal to one already shown is removed from data, with a removal notice,
        // so the incoming copy takes its place.
        updatedList
                .firstOrNull { it.data is Separator.Past }
                ?.let { separator ->
                    data
                            .firstOrNull { it == separator }
                            ?.apply {
                                val indexOf = this@EventsNewAdapter.data.indexOf(this)
                                this@EventsNewAdapter.data.removeAt(indexOf)
                                notifyItemRemoved(indexOf)
                            }
                }
        // A repeated Future separator is instead dropped from the incoming page, so the one
        // already shown stays in place. Only the first separator of each kind is checked.
        updatedList
                .firstOrNull { it.data is Separator.Future }
                ?.let { separator ->
                    data
                            .firstOrNull { it == separator }
                            ?.apply {
                                updatedList.remove(this)
                            }
                }
        super.updateList(updatedList, direction)
    }

    override fun getItem(position: Int): PaginationData<Any> = data[position]

    override fun getItemCount(): Int = data.size

    override fun getViewType(position: Int): Int {
        return if (data[position].data is Separator) {
            TYPE_DATE
        } else {
            TYPE_EVENT
        }
    }

    fun replace(position: Int, event: PaginationData<Any>) {
        data[position] = event
        notifyItemChanged(position)
    }

    /**
     * Rebinds the first EventDto item with this id without touching data; when nothing matches,
     * nothing happens.
     */
    fun notifyItemChangedById(id: Int) {
        data
            .indexOfFirst { (it.data as? EventDto)?.id == id }
            .takeIf { it >= 0 }
            ?.let { notifyItemChanged(it) }
    }

    fun update(event: PaginationData<EventDto>) {
        val newDto = event.data
        data
            .indexOfFirst {
                val dto = it.data as? EventDto ?: return@indexOfFirst false
                // A null incoming payload matches nothing, so the call is a no-op.
                newDto != null && dto.id == newDto.id
            }
            .takeIf { it >= 0 }
            ?.let { replace(it, event) }
    }

    /**
     * Returns -1 when no EventDto item has this id.
     */
    fun positionOf(id: Int): Int =
        data.indexOfFirst { (it.data as? EventDto)?.id == id }

}
