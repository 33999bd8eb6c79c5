/*
 * Assembles the events list screen from an injected presenter, Android view and interactor, typed
 * with EventsRouter and plain ScreenArguments and adding no behaviour of its own.
 */
package com.elberex.events.screens.events

import com.elberex.events.EventsRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class EventsScreen @Inject constructor(
    view: EventsAndroidView<EventsPresenter>,
    presenter: EventsPresenter,
    interactor: EventsInteractor
) : Screen<EventsRouter, EventsPresenter, EventsAndroidView<EventsPresenter>, EventsInteractor, ScreenArguments>(
    presenter, view, interactor
)
