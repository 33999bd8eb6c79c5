/*
 * Loads a single event and adapts it for the event details screen. It also handles joining and
 * leaving, calendar export, favorites and Zoom configuration. Each load path reads the event from
 * the API (caching it in `eventsProvider`) or from that cache, then clears its `isNew` flag. After
 * clearing the flag it records an `EventIsNew` entry and, on every path except
 * `getEventFromCache`, calls `stateHandler.sendIsNew()`. `convertEventToAdapter` turns the loaded
 * `EventDto` into an ordered list of screen items, converting the DTO's second-based timestamps to
 * milliseconds.
 */
package com.elberex.events.screens.details

import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventResponse
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.eventsFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.events.EventModuleSettings
import com.elberex.events.services.EventIsNew
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsProvider
import com.elberex.events.services.sync.EventsStateHandler
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import javax.inject.Inject

class EventDetailsInteractor @Inject constructor(
    private val eventsApi: EventsApiService,
    private val eventsProvider: EventsProvider,
    private val contextInteractor: EventsContextInteractorServiceInterface,
    private val isNewProvider: EventsIsNewProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val stateHandler: EventsStateHandler
) : Interactor() {

    /**
     * Resolved from the application assembly when the interactor is built, not passed through the
     * injected constructor.
     */
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    /**
     * Converts `defaultSettings` to `EventModuleSettings` by serializing it to JSON and parsing it
     * back with the parser's Gson; returns null when there is no module configuration.
     */
    fun getConfigurationSettings(): EventModuleSettings? {
        return getModuleConfiguration()?.run {
            val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            parser.gson.fromJson(parser.gson.toJson(defaultSettings), EventModuleSettings::class.java)
        }
    }

    /**
     * Chooses the source once, at subscription: the API when connected, otherwise the cache. It
     * emits one event and then completes; on any error it completes without emitting anything.
     */
    fun getEvent(id: Int) = Observable.create<EventDto> {
        (if (networkStateProvider.isConnected())
            eventsApi.getEvents(id).map {
                // Only the first event of the response is used, and it is written to the cache
                // before the `isNew` handling runs.
                val event = it.success.events.first()
                eventsProvider.addObject(event)
                event
            }
        else eventsProvider.getSingle(id))
            .map {
                // Clears the flag on the emitted object and records an `EventIsNew` entry.
                // `sendIsNew` below runs on every successful load, whether or not the flag was
                // set.
                if (it.isNew == 1) {
                    it.isNew = 0
                    isNewProvider.addObject(EventIsNew(it.id))
                }
                stateHandler.sendIsNew()
                it
            }
            .subscribe { event, error ->
                if (error != null) it.onComplete()
                if (event != null) {
                    it.onNext(event)
                    it.onComplete()
                }
            }
    }


    /**
     * Works like `getEvent` but reads only the cache and does not call `sendIsNew`.
     */
    fun getEventFromCache(id: Int) = Observable.create<EventDto> {
        eventsProvider.getSingle(id)
            .map {
                if (it.isNew == 1) {
                    it.isNew = 0
                    isNewProvider.addObject(EventIsNew(it.id))
                }
                it
            }
            .subscribe { event, error ->
                if (error != null) it.onComplete()
                if (event != null) {
                    it.onNext(event)
                    it.onComplete()
                }
            }
    }

    suspend fun getEventFromNetwork(id: Int): EventDto? {
        val event = withContext(Dispatchers.IO) {
            // The API call runs on the IO dispatcher; the result is null when `success` or
            // `events` is null.
            eventsApi.getEventsSuspend(intArrayOf(id)).success?.events?.first()
        }
        eventsProvider.addObject(event)
        event?.let {
            if (it.isNew == 1) {
                it.isNew = 0
                isNewProvider.addObject(EventIsNew(it.id))
            }
        }
        stateHandler.sendIsNew()
        return event
    }

    /**
     * Item order is favorite, title, status, then description, materials and timetable, each of
     * the last three only when present. When `withoutDate` is 1, dates are sent as 0 instead of
     * seconds × 1000.
     */
    fun convertEventToAdapter(it: EventDto, isHost: Boolean, zoomLink: String?): List<Any?> {
        val list = mutableListOf<Any?>()
        val now = System.currentTimeMillis() / 1_000

        list += IsFavoriteItem(it)

        list += TitleItem(
            title = it.name ?: "",
            date = if (it.withoutDate == 1) 0 else it.startDate * 1000,
            isRequired = it.visitType == 1,
            type = it.type,
            url = it.url
        )

        list += StatusItem(
            id = it.id,
            status = it.userStatus,
            registerEndDate = it.registerEndDate * 1000,
            // registration is closed or the limit is reached while the event is still running
            registerIsOver = when {
                // Registration is over only while the event is still running. With
                // `registerEndDate` 100, `now` 150 and `endDate` 200, the result is true; with
                // `endDate` 120, the event has ended and the result is false.
                it.withoutDate == 0 && it.registerEndDate >= 1 && now >= it.registerEndDate -> it.withoutDate == 1 || it.endDate > now
                // Once the limit is reached, registration counts as over for undated events or
                // while `endDate` is still ahead.
                it.isLimitReached == 1 -> it.withoutDate == 1 || it.endDate > now
                else -> false
            },
            withConfirmation = it.confirmVisit == 1,
            location = it.address,
            url = it.url,
            owner = it.trainerName,
            organization = it.trainerOrganization,
            comment = it.adminComment,
            endDate = if (it.withoutDate == 1) 0 else it.endDate * 1000,
            scores = it.scores,
            type = it.type,
            isHost = isHost,
            hasZoomSdk = BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java).videoConference.name == "Zoom",
            zoomLink = zoomLink
        )

        if (!it.description.isNullOrEmpty()) list += DescriptionItem(it.description!!)

        // Only the PDF material is shown, and the materials block is added only when that PDF
        // string is non-empty.
        it.materials?.let {
            val pdfs = mutableListOf<MaterialPdfItem>()

            if (it.pdf?.isEmpty() == false) pdfs += MaterialPdfItem(it.pdf!!)

            if (pdfs.size > 0) list += MaterialsItem(pdfs)
        }

        if (!it.schedule.isNullOrEmpty()) list += TimetableItem(it.schedule!!)

        return list
    }

    /**
     * On success, the event returned by the server replaces the cached copy.
     */
    fun join(id: Int): Single<BaseElberexBean<EventResponse, Any>> =
        eventsApi
            .join(id)
            .doOnSuccess {
                eventsProvider.addObject(it.success?.event)
            }

    fun leave(id: Int): Single<BaseElberexBean<EventResponse, Any>> =
        eventsApi
            .leave(id)
            .doOnSuccess {
                // Unlike `join`, the cache is updated only when the response actually carries an
                // event.
                it.success?.event?.let { event -> eventsProvider.addObject(event) }
            }


    /**
     * Asks `contextInteractor`, not the `networkStateProvider` that `getEvent` uses.
     */
    fun isConnected() = contextInteractor.isOnline()

    /**
     * Compares the start time in milliseconds with the current time; undated events can never be
     * added.
     */
    fun canAddToCalendar(event: EventDto): Boolean {
        return event.startDate * 1000 >= System.currentTimeMillis()
                && event.withoutDate != 1
    }

    /**
     * Passes the module configuration's `id` along with the event. The callable runs only when the
     * `Maybe` is subscribed.
     */
    @Throws(IOException::class)
    fun addEventToCalendar(currentEvent: EventDto): Maybe<String> = getModuleConfiguration()!!.run {
        id.let {
            // Without a usable calendar the provider gives null and the Maybe completes empty.
            Maybe.fromCallable { eventsProvider.addEventToCalendar(it, currentEvent) }
        }
    }

    /**
     * Example: with `registerEndDate` 1000 and the current time 999 seconds, sign-up is allowed
     * only if the status is `NOT_REQUESTED` and the limit is not reached.
     */
    fun shouldAndCanSighUp(event: EventDto): Boolean {
        return event.userStatus == EventDto.NOT_REQUESTED
                && event.isLimitReached != 1
                && System.currentTimeMillis() / 1000 < event.registerEndDate
    }

    suspend fun getZoomConfig(id: Int) = eventsApi.getZoomConfig(id)

    suspend fun setFavorite(event: EventDto) {
        // Converts the event with `eventsFavorite` before handing it to the favorites service.
        favoritesService.updateFavorite(eventsFavorite(event))
    }

}
