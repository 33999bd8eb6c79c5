/*
 * Routes navigation inside the events module. With a deeplink, start parses it and adds ordered
 * steps to addScreenToBuffer: the home screen first, then the tab, then any event. On tablets, a
 * tab or event is shown by setting arguments on the current screen. On phones, the tab is set the
 * same way, but the details screen is forwarded as a new screen. The helpers set the home screen
 * as root when there is no current screen, so their arguments have a target.
 */
package com.elberex.events

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsParser
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.events.screens.home.EventsHomeScreen
import com.elberex.events.screens.home.TabEventsArguments
import com.elberex.events.screens.pdf.PdfAndroidScreen
import com.elberex.events.screens.pdf.PdfArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class EventsRouter @Inject constructor(
    @IsTablet val isTablet: Boolean,
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {

    private val parser = EventsParser()

    /**
     * These tab values are also the default tab in EventsModuleArguments.
     */
    companion object {
        const val TAB_SCHEDULED = "scheduled"
        const val TAB_PLANS = "plans"
    }

    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data = parser.parse(deeplink)

            // The home step is added before the tab and details steps, so those steps set
            // arguments on it.
            addScreenToBuffer { startHomeScreen() }

            if (isTablet) {
                addScreenToBuffer { startTabletDetailsScreen(getTab(data.category), data.eventId) }
            } else {
                addScreenToBuffer { startNecessaryTab(getTab(data.category)) }
                // An event id is forwarded only when present; without one, the phone flow stops at
                // the tab.
                data.eventId?.toInt()?.let { screenId ->
                    addScreenToBuffer {
                        forward(
                            EventDetailsScreen::class.java,
                            EventDetailsArguments(
                                screenId
                            )
                        )
                    }
                }
            }
        }

        // Without a deeplink, the only step is setting the home screen as root.
        if (deeplink == null) {
            addScreenToBuffer {
                setRoot(EventsHomeScreen::class.java)
            }
        }
    }

    fun startHomeScreen() {
        setRoot(EventsHomeScreen::class.java)
    }


    /**
     * The when is exhaustive, so a new EventCategory value needs its own branch here.
     */
    fun getTab(category: EventCategory) = when (category) {
        EventCategory.SCHEDULED -> TAB_SCHEDULED
        EventCategory.PLANS -> TAB_PLANS
    }

    fun startDetailsScreen(id: Int) {
        if (isTablet) {
            if (getCurrentScreen() == null) {
                startHomeScreen()
            }
            // If there is still no current screen, the details arguments are not delivered.
            getCurrentScreen()?.setArguments(EventDetailsArguments(id))
        } else {
            forward(EventDetailsScreen::class.java, EventDetailsArguments(id))
        }
    }

    /**
     * A non-null id is wrapped for the tab; for example, ("plans", 5) sets
     * TabEventsArguments("plans", DeeplinkEventsArguments(5)).
     */
    internal fun startTabletDetailsScreen(tab: String, id: Int?) {
        if (getCurrentScreen() == null) {
            startHomeScreen()
        }
        getCurrentScreen()?.setArguments(
            TabEventsArguments(
                tab,
                id?.toInt()?.let { DeeplinkEventsArguments(it) }
            )
        )
    }

    /**
     * Only selects the tab; on phones, start forwards the details screen as a separate step.
     */
    internal fun startNecessaryTab(tab: String) {
        if (getCurrentScreen() == null) {
            startHomeScreen()
        }
        getCurrentScreen()?.setArguments(
            TabEventsArguments(
                tab
            )
        )
    }

    /**
     * Settings may be null and are passed to PdfArguments unchanged.
     */
    fun startPdfScreen(pdf: ApiFile, settings: PdfSettingsBean?) {
        forward(PdfAndroidScreen::class.java, PdfArguments(pdf, settings))
    }
}
