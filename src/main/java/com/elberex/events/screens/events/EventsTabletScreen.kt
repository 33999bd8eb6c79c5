/*
 * Builds the tablet events screen as two panes, with the events list on the left and event details
 * on the right, sharing one presenter and view. Arguments passed to the container are also
 * forwarded to the pane whose type they match.
 */
package com.elberex.events.screens.events

import com.elberex.core.string
import com.elberex.events.EventsRouter
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

open class EventsTabletScreen @Inject constructor(
    presenter: EventsTabletPresenter,
    view: EventsTabletView,
    interactor: Interactor
) : DualPaneScreen<EventsRouter, EventsTabletPresenter, EventsTabletView, Interactor, ScreenArguments>(
    presenter,
    view,
    interactor
) {
    /**
     * The framework uses these two classes to create the left and right child screens.
     */
    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> =
        EventsScreen::class.java

    override fun getRightScreenClass(): Class<EventDetailsScreen> =
        EventDetailsScreen::class.java

    open fun getTitle(): String =
        view.activity.string(R.string.events_section_title)

    override fun construct() {
        // The container is constructed before its children, so left and right are built only after
        // super.construct has run.
        super.construct()
        left.construct()
        right.construct()
    }

    override fun setArguments(args: ScreenArguments?) {
        super.setArguments(args)
        // EventDetailsArguments go to the right pane and DeeplinkEventsArguments to the left. Any
        // other argument type, and null, reaches only super.setArguments.
        if (args is EventDetailsArguments) {
            setArgumentsToRight(args)
        } else if (args is DeeplinkEventsArguments) {
            setArgumentsToLeft(args)
        }
    }
}
