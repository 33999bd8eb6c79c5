/*
 * Runs a paginated, searchable and category-filtered list of events and the actions on each row.
 * The category filter exists twice: tmpSelected is the draft that the dialog edits, and selected
 * is the applied copy. onFilterApplied turns the draft into filter ids, loads a page through the
 * interactor, adds future and past separators, and either replaces the list or merges a page in
 * one direction. Join, leave and favorite actions change the EventDto and broadcast
 * EventUpdateListEvent on eventsBus, which this presenter listens to between showed and hided. On
 * tablets, lastSelectedId marks the event open in details, and every load either rebroadcasts that
 * selection or clears it.
 */
package com.elberex.events.screens.events

import com.elberex.core.getModuleConfiguration
import com.elberex.core.toBoolean
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.MetaOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventResponse
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.OffsetPaginationListener
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.EventsRouter
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.events.services.EventListEmptyEvent
import com.elberex.events.services.EventUnSelectEvent
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsUpdateBus
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EventsPresenter @Inject constructor(
    @param:IsTablet private val isTabletFlag: Boolean,
    private val eventsBus: EventsUpdateBus,
    private val appEventBus: AppEventBus,
    private val analyticService: EventsAnalyticService
) : ListPresenter<EventsRouter, EventsAndroidView<EventsPresenter>, EventsInteractor, ScreenArguments>(),
    EventsClickListener,
    AppEventListener,
    OffsetPaginationListener, CoroutineScope {

    /**
     * Offset sent with the next load. It is set by onScrollToOffset and cleared by queryChanged
     * and when any load result arrives, so null means the load carries no offset.
     */
    var offset: Int? = null
    /**
     * Null means the next result replaces the whole list. A value means the page is merged in that
     * direction. It is reset to null after every result.
     */
    var directionLoading: DirectionLoading? = null
    /**
     * Makes the automatic scroll to the first future event happen only on the first fresh load. A
     * deeplink load sets it too, which suppresses that scroll.
     */
    private var scrolled: Boolean = false
    /**
     * Written in hided and read back in showed, so search text and filter survive while the screen
     * is hidden.
     */
    override var state: EventsClickListener.State? = null

    override fun onEmpty() {
        eventsBus.fireEventOnUiThread(EventListEmptyEvent(true))
    }

    override fun onNotEmpty() {
        eventsBus.fireEventOnUiThread(EventListEmptyEvent(false))
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is EventUpdateListEvent -> {
                // Row type 2 marks an event row; onFilterApplied uses 1 for separators.
                view.refreshItem(PaginationData(2, event.event))
            }
        }
    }

    /**
     * True only when one to four of the five categories are checked.
     */
    private var localIsFiltered = false

    override fun isFiltered(): Boolean = localIsFiltered

    override var searchQuery: String = ""
    /**
     * Applied filter, one flag per category. All true means no category filter.
     */
    private var selected: BooleanArray = BooleanArray(5, { true })
    /**
     * Draft filter, edited through onSelect while the filter dialog is open.
     */
    private var tmpSelected: BooleanArray = BooleanArray(5, { true })
    /**
     * Dated events gathered across every loaded page, used to find events by id for deeplinks and
     * tablet selection.
     */
    private val allEvents = mutableListOf<EventDto>()
    /**
     * Taken once when the presenter is built, so separators are placed against this instant and
     * not the current time.
     */
    private val now: Date = Calendar.getInstance().time

    /**
     * Id of the event highlighted on tablets; -1 means none.
     */
    private var lastSelectedId: Int = -1
    /**
     * Set by a successful join, by tablet event clicks and by addToCalendarClick.
     * addEventToCalendar reads it, so calling that first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentEvent: EventDto

    /**
     * Every read builds a new Job on the main dispatcher, so coroutines launched through this
     * scope share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        (state)?.also {
            // Restores the saved filter into the draft, so the onRefresh call below reloads with
            // the same categories.
            tmpSelected = it.filter
            searchQuery = it.searchQuery
            // The search bar reopens only if there was saved search text.
            view.isExpanded = searchQuery.isNotEmpty()
            view.searchQuery = searchQuery
        }

        onRefresh()

        eventsBus.addListener(this)

        analyticService.sendAllEventsOpenEvent()
    }

    override fun hided() {
        super.hided()
        // Saves the applied filter, not the draft, so unconfirmed dialog edits are dropped.
        state = EventsClickListener.State(searchQuery, selected)
        eventsBus.removeListener(this)
    }

    override fun onRefresh() {
        onFilterApplied(searchQuery)
    }

    override fun onParticipateClick(position: Int, event: EventDto) {
        // Chooses join when userStatus is NOT_REQUESTED and leave otherwise. The boolean argument
        // tells the interactor whether the event was still new.
        val single = event.let {
            if (it.userStatus == EventDto.NOT_REQUESTED) {
                analyticService.sendParticipateClickEvent()
                interactor.join(it.id, it.isNew == 1, "events")
            } else {
                analyticService.sendCancelParticipationClickEvent()
                interactor.leave(it.id, it.isNew == 1, "events")
            }
        }
        // Progress is shown on subscribe and hidden in doFinally, whatever the outcome.
        addDisposable(
            single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe(BiConsumer<BaseElberexBean<EventResponse, Any>, Throwable?> { eventResponseBaseElberexBean, throwable ->
                    if (event.isNew == 1) {
                        // Fired before the outcome is checked, so the new-items badge refreshes on
                        // both success and failure.
                        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                    }
                    throwable?.also {
                        view.showConnectionError()
                        // Even when the request fails, a new event is marked as seen locally and
                        // broadcast.
                        if (event.isNew == 1) {
                            event.isNew = 0
                            eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, isEventSelected(event.id)))
                        }
                    } ?: run {
                        if (eventResponseBaseElberexBean.isError) {
                            view.parseError(eventResponseBaseElberexBean.error.code)
                        } else {
                            // Broadcasts the event copy returned by the server, not the local
                            // object.
                            eventsBus.fireEventOnUiThread(
                                EventUpdateListEvent(
                                    eventResponseBaseElberexBean.success.event,
                                    isEventSelected(event.id)
                                )
                            )
                            currentEvent = event
                            // A NOT_REQUESTED status on the clicked object means this call was a
                            // join. The sign-up message is then shown only when confirmVisit and
                            // withoutDate are not 1.
                            if (event.userStatus == EventDto.NOT_REQUESTED && event.confirmVisit != 1 && event.withoutDate != 1) {
                                view.showSuccessSignUp(event.name)
                            }
                        }
                    }
                })
        )
    }

    override fun onFavoriteClick(position: Int, event: EventDto) {
        // Toggles between 1 and 0. Any other value is left as it is, and toBoolean below then
        // picks the message.
        if (event.isFavorite == 1) {
            event.isFavorite = 0
        } else if (event.isFavorite == 0) {
            analyticService.sendAddToFavoriteEvent()
            event.isFavorite = 1
        }

        if (event.isFavorite.toBoolean()) {
            view.showFavoriteAddedMessage()
        } else {
            view.showFavoriteRemovedMessage()
        }

        // Refreshes the row and broadcasts first, so the UI shows the toggle before the launched
        // block runs.
        view.refreshItem(position)
        eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, isEventSelected(event.id)))

        // Runs the closure with this presenter and the event on the main dispatcher.
        launch(coroutineContext, block = EventsPresenterOnFavoriteClickClosure(this, event))
    }

    override fun participateFromDialog(position: Int, event: EventDto) {
        // Only joins; an event that is already requested is ignored. Unlike onParticipateClick, it
        // sends no analytics and shows no sign-up message.
        if (event.userStatus == EventDto.NOT_REQUESTED) {
            addDisposable(
                interactor.join(event.id, event.isNew == 1, "events")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        view.fadeInProgress()
                    }
                    .doFinally {
                        view.fadeOutProgress()
                    }
                    .subscribe(BiConsumer<BaseElberexBean<EventResponse, Any>, Throwable?> { eventResponseBaseElberexBean, throwable ->
                        if (event.isNew == 1) {
                            appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                        }
                        throwable?.also {
                            view.showConnectionError()
                            if (event.isNew == 1) {
                                event.isNew = 0
                                eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, isEventSelected(event.id)))
                            }
                        } ?: run {
                            if (eventResponseBaseElberexBean.isError) {
                                view.parseError(eventResponseBaseElberexBean.error.code)
                            } else {
                                currentEvent = event
                                eventsBus.fireEventOnUiThread(
                                    EventUpdateListEvent(
                                        eventResponseBaseElberexBean.success.event,
                                        isEventSelected(event.id)
                                    )
                                )
                            }
                        }
                    })
            )
        }
    }

    override fun queryChanged(query: String) {
        // Resetting offset and direction makes the search a fresh load that replaces the list.
        directionLoading = null
        offset = null
        // Text under three characters after trimming loads without a text filter. For example, "ab
        // " trims to "ab", length 2, so the query is null. searchQuery still keeps the raw text.
        if (query.trim().length < 3) {
            onFilterApplied(null)
        } else {
            onFilterApplied(query)
        }
        searchQuery = query
    }

    private fun updateEvents(events: MutableList<PaginationData<Any>>, direction: DirectionLoading) {
        // Looks up the selection in allEvents instead of the new page, because the selected event
        // may sit in an earlier page.
        val lastSelectedEventIndex = allEvents.indexOfFirst { it.id == lastSelectedId }

        if (lastSelectedEventIndex == -1) {
            eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        } else {
            eventsBus.fireEventOnUiThread(EventUpdateListEvent(allEvents[lastSelectedEventIndex], true))
        }

        view.updateEvents(events, direction)
    }

    private fun setEvents(events: MutableList<PaginationData<Any>>) {
        // Searches the incoming rows; the safe cast skips separator rows.
        val lastSelectedEventIndex = events.indexOfFirst { (it.data as? EventDto)?.id == lastSelectedId }

        if (lastSelectedEventIndex == -1) {
            eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        } else {
            val eventDto = events[lastSelectedEventIndex].data
            if (eventDto is EventDto) {
                eventsBus.fireEventOnUiThread(EventUpdateListEvent(eventDto, true))
            }
        }

        view.setEvents(events)
    }

    override fun onExpanded() {
        analyticService.sendSearchClickEvent()
        view.hideElements()
        view.useSearchEmptyView()
    }

    override fun onCollapsed() {
        // Reloads without text but keeps any offset or direction already set.
        onFilterApplied(null)
        view.useMaterialsEmptyView()
    }

    override fun onSelect(position: Int, isSelected: Boolean) {
        // Changes only the draft; it takes effect the next time onFilterApplied runs. Position is
        // expected to be 0 to 4.
        tmpSelected[position] = isSelected
    }

    override fun onScrollToOffset(offset: Int, direction: DirectionLoading) {
        this.offset = offset
        this.directionLoading = direction
        // Keeps the text filter only if it has at least three characters after trimming, the same
        // rule as queryChanged.
        onFilterApplied(searchQuery.takeIf { it.trim().length >= 3 })
    }

    override fun onFilterApplied(query: String?) {
        // filter ids are 1-based positions of the checked items
        val checkedIds = mutableListOf<Int>()
        // Example: draft [true, false, true, false, false] gives ids [1, 3].
        tmpSelected.forEachIndexed { index, selected ->
            if (selected) checkedIds.add(index + 1)
        }

        // None or all five checked counts as unfiltered, and both arrays reset to all true. With
        // all five checked, ids 1 to 5 are still sent. With none checked, filters becomes null.
        if (checkedIds.isEmpty() || checkedIds.size == 5) {
            localIsFiltered = false
            tmpSelected = BooleanArray(5, { true })
            selected = BooleanArray(5, { true })
        } else {
            // Copied so that later onSelect edits do not change the applied filter.
            selected = tmpSelected.copyOf()
            localIsFiltered = true
        }
        addDisposable(
            interactor.events(
                scope = "events",
                filters = checkedIds.takeIf { it.isNotEmpty() },
                offset = offset,
                textQuery = query
            ).map {
                val list: MutableList<EventDto> =
                    it.events.filter { it.withoutDate == 0 }.toMutableList()
                if (directionLoading == null) {
                    allEvents.clear()
                } else {
                    // Merged pages remove equal existing entries before appending, which relies on
                    // EventDto equality to avoid duplicates.
                    allEvents.removeAll(list)
                }

                allEvents.addAll(list)
                val eventsWithDate = mutableListOf<Any>()
                eventsWithDate.addAll(list)
                // startDate is multiplied by 1000 to compare with milliseconds. Example: for start
                // times past, past, future, Future goes in at index 2, then Past at 0, giving
                // Past, e0, e1, Future, e2.
                val futureIndex = list.indexOfFirst { it.startDate * 1000 > now.time }
                if (futureIndex >= 0) {
                    // futureIndex + 1 matches the Future separator's final position once Past has
                    // been inserted at index 0, as in the example above.
                    view.futurePosition = futureIndex + 1
                    eventsWithDate.add(futureIndex, Separator.Future)
                }
                // An event starting exactly at now counts as neither past nor future.
                val pastEventIndex = list.indexOfFirst { it.startDate * 1000 < now.time }
                if (pastEventIndex >= 0) {
                    eventsWithDate.add(pastEventIndex, Separator.Past)
                }

                // Separators become row type 1 and events type 2. The activeNow count below relies
                // on this.
                Pair(eventsWithDate.map { PaginationData(
                    if (it is Separator) 1 else 2,
                    it
                ) }, it.meta)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.hideElements() }
                .subscribe(
                    BiConsumer<Pair<List<PaginationData<Any>>, MetaOffsetDto>, Throwable?> { eventsResponseMeta, throwable ->
                        offset = null
                        // Fired after every load result, success or failure.
                        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))

                        // The filter icon reflects the filter state fixed when this load started.
                        if (isFiltered()) {
                            view.setFilterActivated()
                        } else {
                            view.setFilterDefault()
                        }

                        throwable?.also {
                            view.hideMenu()
                            // An empty list also clears the tablet selection, because setEvents
                            // fires EventUnSelectEvent.
                            setEvents(mutableListOf())
                            view.showConnectionError()
                        } ?: run {
                            view.showElements()
                            view.updatePagination(eventsResponseMeta.second.pagination)

                            // The field is read once here, so the branch matches the load that
                            // just finished.
                            val directionLoading = directionLoading
                            val offset = eventsResponseMeta.second.pagination.offset
                            // Counts only event rows, leaving out separators.
                            val activeNow = eventsResponseMeta.first.count { it.type == 2 }
                            if (directionLoading == null) {
                                view.setOffset(offset, activeNow)
                                setEvents(eventsResponseMeta.first.toMutableList())

                                // Deeplink arguments scroll to and open that event on every fresh
                                // load. Otherwise the list scrolls to the future section only the
                                // first time.
                                when (val arguments = arguments) {
                                    is DeeplinkEventsArguments -> {
                                        scrolled = true
                                        view.scrollToEvent(arguments.id)
                                        performClickEventDetails(arguments.id)
                                    }
                                    else -> {
                                        if (!scrolled) {
                                            scrolled = true
                                            view.scrollToFuture()
                                        }
                                    }
                                }
                                view.updateLoading()
                            } else {
                                view.updateOffsetByDirection(offset, activeNow, this.directionLoading ?: DirectionLoading.TOP_LOADING)
                                updateEvents(eventsResponseMeta.first.toMutableList(), this.directionLoading ?: DirectionLoading.TOP_LOADING)
                            }

                            // The menu is hidden only when no categories are filtered and the
                            // result is empty.
                            if (isDefaultValueFilter() && eventsResponseMeta.first.isEmpty()) {
                                view.hideMenu()
                            } else {
                                view.showMenu()
                            }
                        }
                        // Reset on both outcomes, so the next load replaces the list unless
                        // onScrollToOffset sets a direction again.
                        this.directionLoading = null
                    }
                )
        )

        // Checked right after subscribing, so the toast does not depend on the request's result.
        if (!interactor.isOnline) {
            view.showToastNetworkError()
        }
    }

    /**
     * True when the draft has no unchecked category.
     */
    private fun isDefaultValueFilter(): Boolean = tmpSelected.indexOf(false) == -1

    override fun onEventClick(eventDto: EventDto) {
        analyticService.sendEventOpenEvent()
        addDisposable(
            interactor.dropNewIfNeeded(eventDto.id, eventDto.isNew == 1, "events")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BiConsumer<Boolean, Throwable?> { dropped, throwable ->
                    throwable?.let {
                        // A failed drop is only logged; the details screen still opens below.
                        it.printStackTrace()
                    } ?: run {
                        if (eventDto.isNew == 1) {
                            appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                        }
                    }

                    // On tablets the row is marked as seen and becomes the selection. Refreshing
                    // both the old and new ids moves the highlight.
                    if (isTabletFlag) {
                        eventDto.isNew = 0
                        currentEvent = eventDto

                        val oldSelected = lastSelectedId
                        lastSelectedId = eventDto.id

                        view.refreshItemById(oldSelected)
                        view.refreshItemById(lastSelectedId)
                    }

                    router.startDetailsScreen(eventDto.id)
                })
        )
    }

    override fun onFilterClick() {
        analyticService.sendFilterClickEvent()
        // The dialog edits a fresh copy, so cancelling leaves the applied filter untouched.
        tmpSelected = selected.copyOf()
        view.showFilterDialog(tmpSelected)
    }

    override fun isEventSelected(adapterPosition: Int): Boolean {
        // Despite the parameter name, callers pass event ids, which are compared with
        // lastSelectedId.
        return isTabletFlag && adapterPosition == lastSelectedId
    }

    private fun performClickEventDetails(id: Int) {
        // The highlight is set even if the event is not in allEvents; details open only when it is
        // found there.
        lastSelectedId = id
        view.refreshItemById(lastSelectedId)
        allEvents.firstOrNull { it.id == id }?.also {
            onEventClick(it)
        }
    }

    override fun addToCalendarClick(position: Int, actualData: EventDto, showSignUpDialog: Boolean) {
        // Stored so that the later confirmation in addEventToCalendar acts on this event.
        currentEvent = actualData
        view.showAddToCalendarDialog(position, actualData.name, showSignUpDialog)
    }

    @Throws(IOException::class)
    override fun addEventToCalendar(position: Int, showSignUpDialog: Boolean) {
        addDisposable(
            interactor.addEventToCalendar(currentEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { eventLink ->
                    eventLink?.also {
                        // Success handling runs only when the result is non-null. The sign-up
                        // dialog also needs the interactor's check and the caller's flag.
                        view.showSuccessFullyAdded()
                        if (interactor.shouldAndCanSighUp(currentEvent) && showSignUpDialog) {
                            view.showSignUpDialog(position, currentEvent)
                        }
                    }
                })
        )
    }
}
