/*
 * Binds the events home presenter, view and interactor into a pager screen, fixes the tab indices
 * used for badge updates, and keeps the page position reported by the presenter.
 */
package com.elberex.events.screens.home

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.events.EventsRouter
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class EventsHomeScreen @Inject constructor(
    presenter: EventsHomePresenter,
    view: EventsHomeView,
    interactor: EventsHomeInteractor
) :
    InfinityPagerAndroidScreen<EventsRouter, EventsHomePresenter, EventsHomeView, EventsHomeInteractor, ScreenArguments>(
        presenter,
        view,
        interactor
    ) {

    /**
     * Events is always at index 0; index 1 exists only when the plans tab was built.
     */
    companion object {
        const val eventsScreen = 0
        const val plansScreen = 1
    }

    private var lastScreenPosition = 0

    fun setPageSelected(position: Int) {
        lastScreenPosition = position
    }
}
