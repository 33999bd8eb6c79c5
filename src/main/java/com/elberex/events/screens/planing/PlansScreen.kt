/*
 * Combines the plans presenter and view with the shared events interactor into one screen, routed
 * through the events router with plain screen arguments.
 */
package com.elberex.events.screens.planing

import com.elberex.events.EventsRouter
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class PlansScreen @Inject constructor(
    presenter: PlansPresenter,
    view: PlansView,
    interactor: EventsInteractor
) : Screen<EventsRouter, PlansPresenter, PlansView, EventsInteractor, ScreenArguments>(presenter, view, interactor)
