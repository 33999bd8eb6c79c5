/*
 * Tablet form of the plans section: it reuses the events tablet presenter, view and base screen,
 * and overrides only the left-hand screen class and the title.
 */
package com.elberex.events.screens.planing

import com.elberex.core.string
import com.elberex.events.R
import com.elberex.events.screens.events.EventsTabletPresenter
import com.elberex.events.screens.events.EventsTabletScreen
import com.elberex.events.screens.events.EventsTabletView
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class PlansTabletScreen @Inject constructor(
    presenter: EventsTabletPresenter,
    view: EventsTabletView,
    interactor: Interactor
) : EventsTabletScreen(presenter, view, interactor) {
    /**
     * Returning the phone plans screen class lets the tablet layout host the same plans list on
     * its left side.
     */
    override fun getLeftScreenClass(): Class<out Screen<*,*,*,*,*>> {
        return PlansScreen::class.java
    }

    override fun getTitle(): String {
        return view.context.string(R.string.events_plans_subsection_title)
    }
}
