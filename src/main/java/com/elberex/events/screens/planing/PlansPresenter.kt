/*
 * Drives a paged list of planned events, keeping only those whose withoutDate is 1, and loads each
 * page through the interactor using a type filter, a search query and an offset. Refresh, search
 * and scroll all end in onFilterApplied, which commits the filter staged in tmpSelected into
 * selected before it requests data. allPlans collects every loaded page so that deeplinks and
 * tablet selection can find an event by its id. Clicks change the event and broadcast
 * EventUpdateListEvent on eventsBus. showed restores the saved state and subscribes to the bus,
 * and hided saves the state and unsubscribes.
 */
package com.elberex.events.screens.planing

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.toBoolean
import com.elberex.core.services.MetaOffsetDto
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventsResponse
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.OffsetPaginationListener
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.EventsRouter
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.events.screens.home.TabEventsArguments
import com.elberex.events.services.EventListEmptyEvent
import com.elberex.events.services.EventUnSelectEvent
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsProvider
import com.elberex.events.services.EventsUpdateBus
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlansPresenter @Inject constructor(
        private val eventsProvider: EventsProvider,
        @IsTablet private val isTablet: Boolean,
        private val eventsBus: EventsUpdateBus,
        private val appEventBus: AppEventBus,
        private val analyticService: EventsAnalyticService
) : ListPresenter<EventsRouter, PlansView, EventsInteractor, ScreenArguments>(), EventsClickListener, AppEventListener, OffsetPaginationListener, CoroutineScope {

    /**
     * The getter runs on every access, so each read pairs the main dispatcher with a brand-new
     * Job, and launches never share a parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    /**
     * Written in hided and read back in showed, so the search query and filter survive hiding and
     * showing the screen.
     */
    override var state: EventsClickListener.State? = null
    private var scrolled = false
    override var searchQuery = ""
    /**
     * Cleared on a full reload, when directionLoading is null, and merged page by page while
     * scrolling.
     */
    private val allPlans = mutableListOf<PaginationData<EventDto>>()
    /**
     * Sent to interactor.events: 0 on refresh, null on a query change, the scroll position while
     * paging. Every load result resets it to 0.
     */
    var offset: Int? = 0
    /**
     * Null means the list is replaced. A direction means the page is added at that side.
     */
    var directionLoading: DirectionLoading? = null

    private var localIsFiltered = false

    /**
     * The committed choice over five types, where all true means unfiltered. The filter dialog
     * shows it and hided saves it.
     */
    private var selected = BooleanArray(5) { true }

    /**
     * Staging copy that onSelect edits. It becomes selected only when onFilterApplied runs.
     */
    private var tmpSelected = BooleanArray(5) { true }

    /**
     * Holds an event id, not a list position. -1 means nothing is selected.
     */
    private var lastSelectedId:Int = -1

    override fun onEmpty() {
        eventsBus.fireEventOnUiThread(EventListEmptyEvent(true))
    }

    override fun onNotEmpty() {
        eventsBus.fireEventOnUiThread(EventListEmptyEvent(false))
    }

    override fun onEvent(event: AppEvent) {
        // Uses the same wrapper type 2 that onFilterApplied builds for list rows, so the view can
        // match the item.
        if (event is EventUpdateListEvent) view.refreshItem(PaginationData(2, event.event))
    }

    override fun onScrollToOffset(offset: Int, direction: DirectionLoading) {
        this.offset = offset
        directionLoading = direction
        // A query shorter than 3 characters after trimming is loaded without any query, so short
        // input shows the unsearched list.
        if (searchQuery.trim().length < 3) onFilterApplied()
        else onFilterApplied(searchQuery)
    }

    override fun isFiltered(): Boolean = localIsFiltered

    override fun showed() {
        super.showed()
        // Restores the state before onRefresh so the first load already uses the saved filter and
        // query. The filter goes into tmpSelected, and onFilterApplied commits it.
        state?.let {
            tmpSelected = it.filter
            searchQuery = it.searchQuery
            view.isExpanded = searchQuery.isNotEmpty()
            view.searchQuery = searchQuery
        }
        onRefresh()
        eventsBus.addListener(this)
        analyticService.sendPlansOpenEvent()
    }

    override fun hided() {
        super.hided()
        // Saves selected, not tmpSelected, so dialog choices that were never applied are dropped.
        state = EventsClickListener.State(searchQuery, selected)
        eventsBus.removeListener(this)
    }

    override fun onRefresh() {
        directionLoading = null
        offset = 0
        // Passes the stored query whatever its length, unlike queryChanged and onScrollToOffset.
        onFilterApplied(this@PlansPresenter.searchQuery)
    }

    override fun queryChanged(query: String) {
        directionLoading = null
        offset = null
        if (query.trim().length < 3) onFilterApplied()
        else onFilterApplied(query)
        // Stored only after the load starts. The load itself uses the query argument.
        searchQuery = query
    }

    override fun onParticipateClick(position: Int, event: EventDto) {
        // NOT_REQUESTED leads to join. Any other status leads to leave.
        val disposable = if (event.userStatus == EventDto.NOT_REQUESTED) {
            analyticService.sendParticipateClickEvent()
            interactor.join(event.id, event.isNew == 1, "plans")
        } else {
            analyticService.sendCancelParticipationClickEvent()
            interactor.leave(event.id, event.isNew == 1, "plans")
        }

        addDisposable(disposable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { response, e ->
                    if(event.isNew == 1){
                        // Fires whenever the event was new, whether the call succeeded or failed.
                        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
                    }
                    if (e != null) {
                        view.showConnectionError()
                        if(event.isNew == 1){
                            // On failure a new event is still marked as seen locally and
                            // broadcast, so listeners redraw it.
                            event.isNew = 0
                            eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, isEventSelected(event.id)))
                        }
                    } else {
                        // On success the bus gets the event returned in the response.
                        // isEventSelected is given the event id.
                        if (response.isError) view.parseError(response.error.code) else eventsBus.fireEventOnUiThread(EventUpdateListEvent(response.success.event, isEventSelected(event.id)))
                    }
                })
    }

    override fun onFavoriteClick(position: Int, event: EventDto) {
        // Swaps 1 and 0. Any other value stays as it is, and toBoolean then picks the message.
        // Analytics fire only when adding.
        when (event.isFavorite) {
            1 -> event.isFavorite = 0
            0 -> {
                analyticService.sendAddToFavoriteEvent()
                event.isFavorite = 1
            }
        }

        if (event.isFavorite.toBoolean()) view.showFavoriteAddedMessage()
        else view.showFavoriteRemovedMessage()

        view.refreshItem(position)
        eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, isEventSelected(event.id)))
        // The local flag, the row refresh and the broadcast all happen before the launched block.
        launch(coroutineContext, block = PlansPresenterOnFavoriteClickClosure(this, event))
    }

    override fun onCollapsed() {
        view.useMaterialsEmptyView()
    }

    override fun onExpanded() {
        analyticService.sendSearchClickEvent()
        view.useSearchEmptyView()
    }

    override fun onSelect(position: Int, isSelected: Boolean) {
        // position indexes the five-entry arrays, so a value outside 0..4 throws.
        tmpSelected[position] = isSelected
    }

    override fun onFilterClick() {
        analyticService.sendFilterClickEvent()
        view.showFilterDialog(selected)
    }

    override fun onFilterApplied(query: String?) {
        val items = mutableListOf<Int>()

        // Selected filter types are sent as 1-based positions
        tmpSelected.forEachIndexed { index, isSelected ->
            if (isSelected) items.add(index + 1)
        }

        // Choosing none or all five both count as unfiltered. For example, ticking positions 0 and
        // 2 sends [1, 3] and marks the list filtered, while ticking nothing resets both arrays to
        // all true and sends null, because items was built before the reset.
        if (items.isEmpty() || items.count() == 5) {
            localIsFiltered = false
            tmpSelected = BooleanArray(5) { true }
            selected = BooleanArray(5) { true }
        } else {
            // Copied so that later onSelect calls cannot change the committed filter.
            selected = tmpSelected.copyOf()
            localIsFiltered = true
        }

        // An error is replaced by eventsProvider.getList() with zero pagination, so the error
        // branch below runs only if that fallback or the mapping fails.
        addDisposable(interactor.events("plans", if(items.isEmpty()) null else items, offset, query).onErrorReturn { EventsResponse(eventsProvider.getList(), MetaOffsetDto(PaginationOffsetDto(0, 0, 0), 0)) }
                .subscribeOn(Schedulers.io())
                .map { response ->
                    val list = response.events.filter { it.withoutDate == 1 }.map { PaginationData(2, it) }
                    // When paging, items equal to the new ones are removed before the page is
                    // appended, so allPlans holds no duplicates of them.
                    if(directionLoading == null) allPlans.clear() else allPlans.removeAll(list)
                    allPlans.addAll(list)
                    list to response.meta
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { response, e ->
                    offset = 0
                    // Sent after every load, whether it succeeded or failed.
                    appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
                    if (isFiltered()) view.setFilterActivated()
                    else view.setFilterDefault()
                    if (e == null) {
                        view.updatePagination(response.second.pagination)
                        if(directionLoading == null) {
                            // A full reload replaces the whole list and resets the view's offset.
                            view.setOffset(response.second.pagination.offset, response.first.size)
                            setEvents(response.first.toMutableList())
                            view.updateLoading()
                        }
                        else{
                            // The TOP_LOADING fallback only satisfies the compiler, because this
                            // branch runs with directionLoading non-null.
                            view.updateOffsetByDirection(response.second.pagination.offset, response.first.size, directionLoading ?: DirectionLoading.TOP_LOADING)
                            updateEvents(response.first.toMutableList(), directionLoading ?: DirectionLoading.TOP_LOADING)
                        }
                        // The menu is hidden only for an empty result under the default filter. An
                        // empty filtered result keeps the menu, so the filter can still be
                        // changed.
                        if (isDefaultValueFilter() && response.first.isEmpty()) {
                            view.hideMenu()
                        } else {
                            view.showMenu()
                        }
                    } else {
                        view.hideMenu()
                        setEvents(arrayListOf())
                        view.showConnectionError()
                    }
                })

        // Checked right after subscribing, not tied to how the request ends.
        if (!interactor.isOnline) view.showToastNetworkError()
    }

    /**
     * True when no staged entry is false, meaning all five types are chosen.
     */
    fun isDefaultValueFilter() = tmpSelected.indexOf(false) == -1

    override fun addEventToCalendar(position: Int, showSignUpDialog: Boolean) {}
    override fun addToCalendarClick(position: Int,actualData: EventDto, showSignUpDialog: Boolean) {}
    override fun participateFromDialog(position: Int, event: EventDto) {}
    override fun onEventClick(eventDto: EventDto) {
        analyticService.sendEventOpenEvent()
        addDisposable(interactor.dropNewIfNeeded(eventDto.id, eventDto.isNew == 1, "plans") .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{ response, e ->
                    if(e == null){
                        if(eventDto.isNew == 1){
                            appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
                        }
                        // On tablets the previous row and the new row are both refreshed by id, so
                        // the highlight moves.
                        if(isTablet){
                            eventDto.isNew = 0
                            val oldPrevious = lastSelectedId
                            lastSelectedId = eventDto.id
                            view.refreshItemById(oldPrevious)
                            view.refreshItemById(lastSelectedId)
                        }
                    }
                    // Details open even if dropNewIfNeeded failed.
                    router.startDetailsScreen(eventDto.id)
                })
    }

    /**
     * Callers pass event ids here, which are compared with lastSelectedId. On phones it is always
     * false.
     */
    override fun isEventSelected(adapterPosition: Int): Boolean = isTablet && adapterPosition == lastSelectedId

    private fun setEvents(events:List<PaginationData<EventDto>>){
        // If the selected event is in the new list, it is broadcast again as selected. If not,
        // listeners are told nothing is selected.
        val index = events.indexOfFirst { it.data?.id == lastSelectedId }
        if(index == -1) eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        else eventsBus.fireEventOnUiThread(EventUpdateListEvent(events[index].data!!, true))
        view.setEvents(events)
    }

    private fun updateEvents(events:List<PaginationData<EventDto>>, direction:DirectionLoading){
        // Searches allPlans, which holds every loaded page, not just the new page.
        val index = allPlans.indexOfFirst { it.data?.id == lastSelectedId }
        if(index == -1) eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        else eventsBus.fireEventOnUiThread(EventUpdateListEvent(allPlans[index].data!!, true))
        view.updateEvents(events, direction)
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        if(arguments is TabEventsArguments){
            // Only a tab argument that carries a deeplink opens details.
            arguments.deeplink?.let { performClickEventDetails(it.id) }
        }
        if(arguments is DeeplinkEventsArguments){
            performClickEventDetails(arguments.id)
        }
    }

    fun performClickEventDetails(id:Int){
        // The selection is set and its row refreshed before the lookup. If the event is not in
        // allPlans yet, only the selection changes and nothing opens.
        lastSelectedId = id
        view.refreshItemById(lastSelectedId)
        val data = allPlans.firstOrNull { it.data?.id == id }
        data?.data?.let { onEventClick(it) }
    }
}
