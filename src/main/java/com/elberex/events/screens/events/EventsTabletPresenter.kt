/*
 * Keeps the tablet layout's right pane in step with whether the event list is empty. It hides the
 * pane when the view is created, then reacts to EventListEmptyEvent messages from EventsUpdateBus.
 * It receives them only between showed and hided, so bus events sent while hidden are missed.
 */
package com.elberex.events.screens.events

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.events.EventsRouter
import com.elberex.events.services.EventListEmptyEvent
import com.elberex.events.services.EventsUpdateBus
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class EventsTabletPresenter @Inject constructor(
    private val eventsBus: EventsUpdateBus
) : DualPanePresenter<EventsRouter, EventsTabletView, Interactor, ScreenArguments>(),
    AppEventListener {
    override fun viewCreated() {
        super.viewCreated()
        // The right pane starts hidden, so an empty list never shows a blank detail pane before
        // the first bus event arrives.
        view.onEmpty()
    }

    override fun showed() {
        super.showed()
        // Registering on show and removing on hide keeps the listener count at one per visible
        // presenter; each add must be matched by the removal in hided.
        eventsBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        eventsBus.removeListener(this)
    }

    /**
     * Other event types fall through the when and change nothing.
     */
    override fun onEvent(event: AppEvent) {
        when (event) {
            is EventListEmptyEvent -> {
                // isEmpty true calls onEmpty and false calls onNotEmpty, so the last event
                // received decides the pane's state.
                if (event.isEmpty) {
                    view.onEmpty()
                } else {
                    view.onNotEmpty()
                }
            }
        }
    }
}
