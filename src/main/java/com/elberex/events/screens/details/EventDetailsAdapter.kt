/*
 * Shows a mixed list of event detail items by mapping each item's runtime class to a view-type
 * code, and each code to a holder built from a matching layout. Items arrive through setItems,
 * which replaces the whole backing list and redraws everything. getItemViewType and
 * onCreateViewHolder must agree on the TYPE_ constants. Every holder gets the presenter handed to
 * this adapter.
 */
package com.elberex.events.screens.details

import android.view.ViewGroup

import com.elberex.events.R
import com.elberex.events.screens.details.holders.EmptyViewHolder
import com.elberex.events.screens.details.holders.EventDescriptionViewHolder
import com.elberex.events.screens.details.holders.EventMaterialsViewHolder
import com.elberex.events.screens.details.holders.EventStatusViewHolder
import com.elberex.events.screens.details.holders.EventTimetableViewHolder
import com.elberex.events.screens.details.holders.EventTitleViewHolder
import com.elberex.events.screens.details.holders.IsFavoriteViewHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventDetailsAdapter(val isTablet:Boolean, presenter: EventDetailsPresenter)
    : ListAdapter<EventDetailsPresenter, Any,
        ScreenViewHolder<Any, EventDetailsPresenter>>(presenter) {

    /**
     * Owned by the adapter and changed only through setItems, so getItem and getItemCount always
     * read the same snapshot.
     */
    private val list = mutableListOf<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int,
                                    presenter: EventDetailsPresenter): ScreenViewHolder<Any, EventDetailsPresenter> {
        // Any code without a branch here, including the -1 fallback from getItemViewType, gets the
        // empty holder, so an unknown item never crashes the list.
        return when (type) {
            TYPE_TITLE -> EventTitleViewHolder(inflateView(parent, R.layout.item_event_details_title), presenter)
            TYPE_STATUS -> EventStatusViewHolder(inflateView(parent, R.layout.item_event_details_status), presenter)
            TYPE_DESCRIPTION -> EventDescriptionViewHolder(inflateView(parent, R.layout.item_event_details_description), presenter)
            TYPE_MATERIALS -> EventMaterialsViewHolder(inflateView(parent, R.layout.item_event_details_materials), presenter)
            TYPE_TIMETABLE -> EventTimetableViewHolder(inflateView(parent, R.layout.item_event_details_timetable), presenter)
            TYPE_IS_FAVORITE -> IsFavoriteViewHolder(inflateView(parent, R.layout.item_event_is_favorite), presenter)
            else -> EmptyViewHolder(inflateView(parent, R.layout.item_event_empty), presenter)
        }
    }

    // The favorite row is only shown on tablets; anything unknown falls back to the empty holder.
    override fun getItemViewType(position: Int): Int = when {
        // The checks run top to bottom and the first match wins, calling getItem again for each
        // check.
        getItem(position) is TitleItem -> TYPE_TITLE
        getItem(position) is StatusItem -> TYPE_STATUS
        getItem(position) is DescriptionItem -> TYPE_DESCRIPTION
        getItem(position) is MaterialsItem -> TYPE_MATERIALS
        getItem(position) is TimetableItem -> TYPE_TIMETABLE
        getItem(position) is IsFavoriteItem && isTablet -> TYPE_IS_FAVORITE
        else -> -1
    }

    /**
     * A position outside 0 until list.size throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Any = list[position]
    override fun getItemCount(): Int = list.size
    /**
     * The items are copied into the internal list, so later changes to the caller's list are not
     * seen until setItems is called again.
     */
    fun setItems(items: List<Any>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }
    companion object {
        /**
         * The codes start at 1, so they never clash with the -1 fallback.
         */
        const val TYPE_TITLE = 1
        const val TYPE_STATUS = 2
        const val TYPE_DESCRIPTION = 3
        const val TYPE_MATERIALS = 4
        const val TYPE_TIMETABLE = 5
        const val TYPE_IS_FAVORITE = 6
    }
}
