/*
 * Injected screen that binds the event-details view, presenter and interactor to EventsRouter and
 * EventDetailsArguments through the generic Screen base, which takes the presenter before the
 * view.
 */
package com.elberex.events.screens.details

import com.elberex.events.EventsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class EventDetailsScreen @Inject constructor(
    view: EventDetailsView,
    presenter: EventDetailsPresenter,
    interactor: EventDetailsInteractor
) : Screen<EventsRouter, EventDetailsPresenter, EventDetailsView, EventDetailsInteractor, EventDetailsArguments>(
    presenter,
    view,
    interactor
)
