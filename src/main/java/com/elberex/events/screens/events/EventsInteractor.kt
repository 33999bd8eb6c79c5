/*
 * Loads, caches and updates events for the events screen, falling back to locally cached events
 * when the network request fails. events fetches a page, keeps only named and described events
 * sorted by start date, stores them in the provider and records the new-item count per scope. join
 * and leave first clear an event's new flag through dropNewIfNeeded, then call the API and store
 * the returned event. Cleared new flags are queued in the is-new provider until the server accepts
 * them, and the offline fallback applies that queue to cached events.
 */
package com.elberex.events.screens.events

import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.MetaOffsetDto
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventResponse
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.events.EventsResponse
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.eventsFavorite
import com.elberex.events.services.EventIsNew
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Maybe
import io.reactivex.Single

import java.io.IOException

import javax.inject.Inject

class EventsInteractor @Inject constructor(
        private val eventsApi: EventsApiService,
        private val eventsProvider: EventsProvider,
        private val eventsModuleStorage: EventsModuleStorage,
        private val eventsIsNewProvider: EventsIsNewProvider,
        private var contextInteractor: EventsContextInteractorService
) : Interactor() {

    /**
     * Taken from the application's assembly at construction rather than through the injected
     * constructor.
     */
    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    fun events(scope: String? = null, filters: MutableList<Int>? = null, offset: Int? = null, textQuery: String? = null): Single<EventsResponse> =
            eventsApi.events(scope, filters, offset, textQuery).map {
                // Events with a null or empty name or description are dropped before sorting by
                // startDate.
                val events = it.success.events.filter { event -> !event.name.isNullOrEmpty() && !event.description.isNullOrEmpty() }.toMutableList()

                if (events.size > 1) {
                    events.sortBy { event -> event.startDate }
                }

                EventsResponse(events, it.success.meta)
            }.onErrorReturn {
                // On any error, the cached list for the same filters is used, or an empty list
                // when the provider has none.
                val cached = eventsProvider.getList(filters)?.apply {
                    // Just set isNew from not sent to server
                    val notSentToServerIds = eventsIsNewProvider.getList().map { event -> event.id }
                    this.forEach { eventDto ->
                        if (notSentToServerIds.contains(eventDto.id)) eventDto.isNew = 0
                    }
                }?.sortedBy { event -> event.startDate }?.toMutableList() ?: mutableListOf()

                // An event counts as new only when isNew is 1 and either the scope is plans with
                // startDate 0 or the scope is events with a nonzero startDate. For example, scope
                // events with startDate 0 and isNew 1 is not counted, and any other scope counts
                // nothing.
                val countNewEvents = cached.filter { if ((it.startDate != 0L || scope != "plans") && (it.startDate == 0L || scope != "events")) false else it.isNew == 1 }.size
                EventsResponse(cached, MetaOffsetDto(PaginationOffsetDto.getInstance(), countNewEvents))
            }.doOnSuccess { response ->
                eventsProvider.addList(response.events)

                // This runs for both network and fallback results, so the cache is rewritten and
                // the per-scope counter overwritten; other scopes, including null, leave the
                // counters alone.
                when (scope) {
                    "events" -> eventsModuleStorage.countNewEvents = response.meta.newsCount
                    "plans" -> eventsModuleStorage.countNewPlans = response.meta.newsCount
                }
            }

    val isOnline
        get() = contextInteractor.isOnline()

    /**
     * The new flag is cleared before the join request, so it stays cleared even if the join fails.
     */
    fun join(id: Int, isNew: Boolean, scope: String): Single<BaseElberexBean<EventResponse, Any>> {
        return dropNewIfNeeded(id, isNew, scope)
                .flatMap { eventsApi.join(id) }
                .doOnSuccess { eventsProvider.addObject(it.success.event) }
    }

    fun leave(id: Int, isNew: Boolean, scope: String): Single<BaseElberexBean<EventResponse, Any>> {
        return dropNewIfNeeded(id, isNew, scope)
                .flatMap {
                    eventsApi.leave(id).doOnSuccess {
                        eventsProvider.addObject(it.success.event)
                    }
                }
    }

    /**
     * The provider call runs only when the returned Maybe is subscribed, using the module
     * configuration's id.
     */
    @Throws(IOException::class)
    fun addEventToCalendar(currentEvent: EventDto): Maybe<String> {
        val configuration = getModuleConfiguration()?.let {
            // Without a usable calendar the provider gives null and the Maybe completes empty.
            Maybe.fromCallable<String> { eventsProvider.addEventToCalendar(it.id, currentEvent) }
        }
        return configuration!!
    }

    /**
     * Clears the new flag locally and emits true at once, without waiting for the server; with
     * isNew false it emits true and changes nothing.
     */
    fun dropNewIfNeeded(id: Int, isNew: Boolean, scope: String): Single<Boolean> {
        return if (isNew) {
            Single.create {
                eventsProvider.dropIsNew(id)

                when (scope) {
                    "events" -> eventsModuleStorage.decrementCountNewEvents()
                    "plans" -> eventsModuleStorage.decrementCountNewPlans()
                }

                // The id is queued so that a failed or pending server call is retried with the
                // whole queue on the next drop.
                eventsIsNewProvider.addObject(EventIsNew(id))

                // Sends every queued id, not just this one; the queue is emptied only when a
                // response arrives, and errors leave it for a later call.
                eventsApi.dropIsNew(eventsIsNewProvider.getList().map { it.id }).subscribe { response, _ ->
                    if (response != null) {
                        eventsIsNewProvider.deleteAll()
                    }
                }

                it.onSuccess(true)
            }
        } else Single.just(true)
    }

    /**
     * registerEndDate is compared in seconds: a current time of 999_000 ms gives 999, which is
     * before an end of 1000. In that case sign-up is allowed if it has not yet been requested and
     * the limit is not reached.
     */
    fun shouldAndCanSighUp(event: EventDto): Boolean =
            (event.userStatus == EventDto.NOT_REQUESTED) && (event.isLimitReached != 1) && (System.currentTimeMillis() / 1000) < event.registerEndDate

    /**
     * Suspends until the favorites service has updated the favorite built from this event.
     */
    suspend fun setFavorite(event: EventDto) {
        favoritesService.updateFavorite(eventsFavorite(event))
    }
}
