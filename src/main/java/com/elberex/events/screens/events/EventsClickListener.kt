/*
 * Presenter contract for the events list, covering search, filtering, selection, favorites,
 * sign-up and calendar actions. The dialog handlers in this package cast the presenter to it.
 * State pairs the search query with the filter flags.
 */
package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto

import java.io.IOException

interface EventsClickListener {

    class State(
        val searchQuery: String,
        val filter: BooleanArray
    )

    var state: State?

    var searchQuery: String

    fun isFiltered(): Boolean

    fun onEmpty()

    fun onNotEmpty()

    fun onFilterClick()

    fun queryChanged(query: String)

    fun onFilterApplied(query: String? = null)

    fun isEventSelected(adapterPosition: Int): Boolean

    fun onEventClick(event: EventDto)

    fun onParticipateClick(position: Int, event: EventDto)

    fun participateFromDialog(position: Int, event: EventDto)

    @Throws(IOException::class)
    fun addEventToCalendar(position: Int, showSignUpDialog: Boolean)

    fun onExpanded()

    fun onCollapsed()

    fun onSelect(position: Int, select: Boolean)

    fun onFavoriteClick(position: Int, event: EventDto)

    fun addToCalendarClick(position: Int, event: EventDto, showSignUpDialog: Boolean)

}
