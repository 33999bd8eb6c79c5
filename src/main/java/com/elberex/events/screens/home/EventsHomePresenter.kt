/*
 * Hosts the events home pager, whose tabs are an events tab and, only when the interactor reports
 * plans, a plans tab, with tablet or phone variants chosen by the injected flag.
 * EventsHomePresenter rebuilds the tab list off the main thread via updateTabsScreens when shown
 * and when a page change finds the plan state has changed. Arguments that arrive before any tab
 * exists are held and applied once the first build finishes. While shown, it listens on the app
 * event bus to refresh the new-item badges of both tabs.
 */
package com.elberex.events.screens.home

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.events.EventsRouter
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.EventsScreen
import com.elberex.events.screens.events.EventsTabletScreen
import com.elberex.events.screens.planing.PlansScreen
import com.elberex.events.screens.planing.PlansTabletScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventsHomePresenter @Inject constructor(
    private val appEventBus: AppEventBus,
    @IsTablet
    private val isTablet: Boolean
) : Presenter<EventsRouter, EventsHomeView, EventsHomeInteractor, ScreenArguments>(), AppEventListener, CoroutineScope {

    /**
     * Coroutines started by launch in this presenter run on the main dispatcher; interactor
     * queries switch to IO explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    /**
     * Last known result of interactor.isHasPlans(); a change to it triggers a tab rebuild in
     * onPageSelected.
     */
    private var hasPlans = false
    /**
     * False until the first rebuild sets screens, which tells setArguments whether to apply or
     * defer.
     */
    private var hasScreens = false
    /**
     * Arguments received before screens existed; cleared once applyArguments handles a recognised
     * type.
     */
    private var delayArguments: ScreenArguments? = null
    /**
     * Presenters of the current tabs that implement EventsClickListener, in tab order; read to
     * carry state into the next rebuild.
     */
    private val eventListeners = mutableListOf<EventsClickListener>()

    fun onPageSelected(position: Int) {
        // Plans are re-queried on each page change so the second tab can appear or disappear
        // without reopening the screen.
        launch {
            val hasPlans = withContext(Dispatchers.IO) {
                interactor.isHasPlans()
            }
            if (hasPlans != this@EventsHomePresenter.hasPlans) {
                this@EventsHomePresenter.hasPlans = hasPlans
                updateTabsScreens()
            }
            (screen as EventsHomeScreen).setPageSelected(position)
        }
    }

    override fun showed() {
        super.showed()
        appEventBus.addListener(this)
        updateTabsScreens()
    }

    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }

    /**
     * Reacts only to new-flag changes for this module, then refreshes both tab badges with the
     * interactor's counts.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged && event.moduleId == moduleConfiguration.id) {
            if (screen is InfinityPagerAndroidScreen<*, *, *, *, *>) {
                view.changeIsNew(EventsHomeScreen.eventsScreen, interactor.newEventsCount())
                view.changeIsNew(EventsHomeScreen.plansScreen, interactor.newPlansCount())
            }
        }
    }

    fun updateTabsScreens() {
        // The progress overlay fades in before the query and fades out only after the new tabs are
        // set.
        launch {
            view.fadeInProgress()
            val screens = mutableListOf<Screen<*, *, *, *, *>>()
            val module = (screen as EventsHomeScreen).module
            hasPlans = withContext(Dispatchers.IO) {
                interactor.isHasPlans()
            }
            if (hasPlans) {
                if (isTablet) {
                    screens.add(module.assembleScreenUnsafe(EventsTabletScreen::class.java))
                    screens.add(module.assembleScreenUnsafe(PlansTabletScreen::class.java))
                } else {
                    screens.add(module.assembleScreenUnsafe(EventsScreen::class.java))
                    screens.add(module.assembleScreenUnsafe(PlansScreen::class.java))
                }

            } else {
                if (isTablet) {
                    screens.add(module.assembleScreenUnsafe(EventsTabletScreen::class.java))
                } else {
                    screens.add(module.assembleScreenUnsafe(EventsScreen::class.java))
                }
            }
            // State is copied by index from the old listeners to the new presenters, e.g. old tabs
            // [events, plans] into new [events] keeps the events state and getOrNull drops the
            // plans state.
            eventListeners.forEachIndexed { index, eventsClickListener ->

                eventsClickListener.state?.let {state->
                    // restore screen state
                    (screens.getOrNull(index)?.getPresenter() as? EventsClickListener)?.state = state
                }
            }
            view.setScreens(screens)
            hasScreens = screens.isNotEmpty()
            // Deferred arguments are applied only after setScreens, so a tab named by
            // TabEventsArguments exists when selected.
            delayArguments?.let {
                applyArguments(it)
            }
            // recalculate listeners
            eventListeners.clear()
            eventListeners.addAll(screens.mapNotNull {
                it.getPresenter() as? EventsClickListener
            })
            view.fadeOutProgress()
        }
    }

    /**
     * Only TabEventsArguments and EventDetailsArguments clear the deferred value; any other type
     * is left pending.
     */
    private fun applyArguments(arguments: ScreenArguments) {
        when (arguments) {
            is TabEventsArguments -> {
                view.showTabByString(arguments.tab)
                if (isTablet) {
                    view.setArgumentsToScreen(arguments)
                }
                delayArguments = null
            }
            is EventDetailsArguments -> {
                view.setArgumentsToCurrentScreen(arguments)
                delayArguments = null
            }
        }
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        // Once tabs exist, a null argument does nothing; before that it overwrites any pending
        // argument.
        if (hasScreens) {
            arguments?.let {
                applyArguments(arguments)
            }
        } else {
            delayArguments = arguments
        }
    }
}
