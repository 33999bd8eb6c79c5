/*
 * Reports button taps in the events module to analytics. Each public method sends one fixed action
 * name from the companion object through the analytics manager and keeps no state, so calls may
 * come in any order. The manager is fetched once, at construction, from the application's object
 * assembly. The application must therefore already be set up when this service is created.
 */
package com.elberex.events.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager

import javax.inject.Singleton

@Singleton
class EventsAnalyticService {

    /**
     * These strings are the exact action keys that reach analytics. Changing a value changes the
     * key that gets reported.
     */
    companion object DiscoverAnalytic {
        const val OPEN_ALL_EVENTS = "events_open_allevents_tab_btn"
        const val OPEN_PLANS = "events_open_plans_tab_btn"
        const val OPEN_EVENT = "events_open_btn"
        const val FILTERS = "events_filter_btn"
        const val SEARCH = "events_search_btn"
        const val OPEN_PDF = "events_pdf_open_btn"
        const val PARTICIPATE = "events_participate_btn"
        const val CANCEL_PARTICIPATION = "events_cancel_participation_btn"
        const val ADD_TO_CALENDAR = "events_add_to_calendar_total_btn"
        const val EVENTS_ZOOM_OPEN_BTN = "events_zoom_open_btn"
        const val EVENTS_ZOOM_ORGANIZER_START_BTN = "events_zoom_organizer_start_btn"

        /**
         * Not every key uses the events_ prefix: this one starts with info_.
         */
        const val INFO_MATERIAL_PDF_SHARE_BTN="info_material_pdf_share_btn"
        const val EVENTS_ADD_TO_FAVORITE_BTN="events_add_to_favorite_btn"
    }

    private val tracker: AnalyticManager

    /**
     * The manager is looked up through the global application rather than passed in.
     * BaseApp.getApplication must therefore return the running app when the constructor runs.
     */
    init {
        val application = BaseApp.getApplication()
        tracker = application.assembly.getInstance(AnalyticManager::class.java)
    }

    fun sendAllEventsOpenEvent() {
        tracker.sendAction(OPEN_ALL_EVENTS)
    }

    fun sendPlansOpenEvent() {
        tracker.sendAction(OPEN_PLANS)
    }

    fun sendEventOpenEvent() {
        tracker.sendAction(OPEN_EVENT)
    }

    fun sendFilterClickEvent() {
        tracker.sendAction(FILTERS)
    }

    fun sendSearchClickEvent() {
        tracker.sendAction(SEARCH)
    }

    fun sendPdfOpenEvent() {
        tracker.sendAction(OPEN_PDF)
    }

    fun sendParticipateClickEvent() {
        tracker.sendAction(PARTICIPATE)
    }

    fun sendCancelParticipationClickEvent() {
        tracker.sendAction(CANCEL_PARTICIPATION)
    }

    fun sendAddToCalendarClickEvent() {
        tracker.sendAction(ADD_TO_CALENDAR)
    }

    fun sendZoomLinkClickEvent() {
        tracker.sendAction(EVENTS_ZOOM_OPEN_BTN)
    }

    fun sendZoomOrganizerStartEvent() {
        tracker.sendAction(EVENTS_ZOOM_ORGANIZER_START_BTN)
    }

    fun sendMaterialPdfShareEvent() {
        tracker.sendAction(INFO_MATERIAL_PDF_SHARE_BTN)
    }
    fun sendAddToFavoriteEvent() {
        tracker.sendAction(EVENTS_ADD_TO_FAVORITE_BTN)
    }
}
