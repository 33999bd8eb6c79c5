package com.elberex.events

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.AppDriver
import com.elberex.core.services.events.EventDto
import com.elberex.core.view.pagination.LinearPaginationAdapter
import com.elberex.core.view.pagination.LinearPaginationRecyclerView
import com.elberex.events.screens.pdf.PdfAndroidScreen
import com.elberex.events.screens.pdf.PdfArguments
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.stubserver.StubServer
import com.elberex.StubApi
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.EventsHomeScreen
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.text.DateFormatSymbols
import java.util.Calendar
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/** The events part's jobs from the app's start: log in, open "Events" from the drawer, act on its screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class EventsJobsTest {

    @get:Rule
    val driver = AppDriver()

    @Test
    fun theEventsTabListsDatedEventsAndThePlansTabTheUndatedOnes() {
        openEvents("petrova", "secret2")
        driver.waitFor("Product launch webinar", "Leadership masterclass")
        assertTrue(driver.shown("English course, spring intake") == null)

        driver.tap(driver.app.getString(R.string.events_plans_subsection_title))
        driver.waitFor("English course, spring intake", "First aid certification")
    }

    @Test
    fun joiningAndLeavingAnEventFromItsDetailsChangesTheUsersStatus() {
        openEvents("petrova", "secret2")
        driver.tap("Product launch webinar")
        driver.waitUntil("the event's details") {
            driver.screen() is EventDetailsScreen && driver.shown("What is new in the spring line and how to present it.") != null
        }
        // opening the event clears its new mark on the server
        driver.waitUntil("the new mark cleared") { eventOnServer(1).get("is_new").asInt == 0 }

        driver.tap(driver.app.getString(R.string.events_participate_button_text))
        driver.waitUntil("the join") { eventOnServer(1).get("user_status").asInt == 2 }
        driver.waitFor(driver.app.getString(R.string.events_sign_off_button_text))

        driver.tap(driver.app.getString(R.string.events_sign_off_button_text))
        driver.waitUntil("the leave") { eventOnServer(1).get("user_status").asInt == 0 }
        driver.waitFor(driver.app.getString(R.string.events_participate_button_text))
    }

    /**
     * pdfium's native library does not load under Robolectric, so the PDF screen closes again as soon as the
     * downloaded file reaches it (and deletes the file as it closes): the screens the router shows are recorded.
     */
    @Test
    fun anEventsAttachmentOpensOnThePdfScreen() {
        openEvents("petrova", "secret2")
        driver.tap("Sales training: handling objections")
        driver.waitFor("Sales training agenda.pdf")
        val shown = driver.shownScreens()
        Thread.sleep(1100) // the app takes one click a second

        driver.tap("Sales training agenda.pdf")

        driver.waitUntil("the PDF screen") { shown.any { it is PdfAndroidScreen } }
        val arguments = (shown.first { it is PdfAndroidScreen }.getPresenter() as Presenter<*, *, *, *>).arguments as PdfArguments
        assertEquals("http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}events/files/sales-agenda.pdf", arguments.pdf.url)
    }

    /**
     * A full event offers no joining (the masterclass has one place, petrova's): the limit error comes when the
     * last place is taken after the user opened the event.
     */
    @Test
    fun joiningAnEventWhoseLastPlaceWasTakenMeanwhileShowsTheLimitError() {
        val petrova = StubApi.loggedIn("petrova", "secret2")
        StubApi.post(petrova, "events/6/leave", "{}")
        openEvents("ivanov", "secret1")
        driver.tap("Leadership masterclass")
        driver.waitUntil("the event's details") { driver.screen() is EventDetailsScreen }
        // The details show the listed event first, then the one their own load brings.
        driver.letTheAppsCallsEnd()
        driver.waitFor(driver.app.getString(R.string.events_participate_button_text))
        StubApi.post(petrova, "events/6/join", "{}")
        Thread.sleep(1100) // the app takes one click a second

        driver.tap(driver.app.getString(R.string.events_participate_button_text))

        driver.waitFor(driver.app.getString(R.string.events_participants_limit_exceeded_9000_error_text))
        assertEquals(0, eventOnServer(6, "ivanov", "secret1").get("user_status").asInt)
    }

    @Test
    fun theEventsTabShowsTheEventsByDateUnderPastAndUpcoming() {
        openEvents("petrova", "secret2")
        val past = driver.app.getString(R.string.events_separator_past_text)
        val upcoming = driver.app.getString(R.string.events_separator_future_text)
        val inDateOrder = listOf(past, "Safety briefing", "Customer service workshop", upcoming, "Quarterly all-hands",
            "Product launch webinar", "Sales training: handling objections", "Leadership masterclass")
        driver.waitFor(*inDateOrder.toTypedArray())

        val texts = driver.texts()
        assertEquals(inDateOrder, texts.filter { it in inDateOrder })
        val start = Calendar.getInstance().apply { timeInMillis = eventOnServer(1).get("start_date").asLong * 1000 }
        val row = driver.rowOf("Product launch webinar")
        assertEquals(start[Calendar.DAY_OF_MONTH].toString(), row.findViewById<TextView>(R.id.day).text.toString())
        assertEquals(DateFormatSymbols().months[start[Calendar.MONTH]], row.findViewById<TextView>(R.id.month).text.toString())
    }

    @Test
    @Config(qualifiers = "w1024dp-h1400dp")
    fun onATabletAnEventOpensOnItsDetailsBesideTheList() {
        openEvents("petrova", "secret2")
        assertTrue(driver.app.resources.getBoolean(R.bool.is_tablet))

        driver.tap("Product launch webinar")

        driver.waitFor("Leadership masterclass", "What is new in the spring line and how to present it.")
    }

    /** More events are found than a page holds (20): the next page, loaded on scrolling, is of the search's events too. */
    @Test
    fun theNextPageOfASearchHoldsOnlyTheEventsFound() {
        // The starters' onboarding days, tomorrow before the all-hands: 21 events, a page and one.
        val events = StubApi.seeded("events").asJsonArray
        val workshop = events.map { it.asJsonObject }.single { it.get("id").asInt == 5 }
        for (day in 1..21) events.add(workshop.deepCopy().apply {
            addProperty("id", 100 + day)
            addProperty("name", "Onboarding day $day")
            addProperty("description", "Day $day with the new starters.")
            addProperty("starts_in_hours", 30 + day / 10.0)
            addProperty("registration_closes_in_hours", 29)
            add("participants", JsonArray())
        })
        StubServer.seed("events", events.toString())
        openEvents("petrova", "secret2")
        driver.waitFor("Onboarding day 1")
        val search = driver.toolbarSearch(R.id.events_search)

        search.setQuery("Onboarding", false)
        driver.waitUntil("the first page of the events found") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            listedEvents().let { "Onboarding day 1" in it && "Safety briefing" !in it }
        }
        eventsList()!!.run { scrollToPosition(adapter!!.itemCount - 1) }

        driver.waitUntil("the next page of the events found") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            "Onboarding day 21" in listedEvents()
        }
        assertEquals(emptyList<String>(), listedEvents().filterNot { it.startsWith("Onboarding day") })
    }

    /** An event that names no registration end can be joined until it starts. */
    @Test
    fun anUpcomingEventWithoutARegistrationDeadlineCanBeJoinedFromTheList() {
        val events = StubApi.seeded("events").asJsonArray
        events.map { it.asJsonObject }.single { it.get("id").asInt == 1 }.remove("registration_closes_in_hours")
        StubServer.seed("events", events.toString())
        openEvents("petrova", "secret2")
        driver.waitFor("Product launch webinar")

        val row = driver.rowOf("Product launch webinar")
        assertEquals(driver.app.getString(R.string.events_participate_button_text),
            row.findViewById<TextView>(R.id.sign_up).takeIf { it.isShown }?.text?.toString())
        assertTrue(!row.findViewById<View>(R.id.event_status).isShown)
    }

    /** The list of the events tab: the one that holds dated events (the plans tab's holds the undated ones). */
    private fun eventsList(view: View = driver.activity.window.decorView): LinearPaginationRecyclerView? = when (view) {
        is LinearPaginationRecyclerView -> view.takeIf { listed(it).any { event -> event.withoutDate == 0 } }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { eventsList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun listed(list: LinearPaginationRecyclerView): List<EventDto> =
        (list.adapter as? LinearPaginationAdapter<*, *>)?.data.orEmpty().mapNotNull { it.data as? EventDto }

    /** The names of the events the events tab's list holds, top to bottom. */
    private fun listedEvents(): List<String> = eventsList()?.let(::listed).orEmpty().map { it.name.orEmpty() }

    private fun openEvents(login: String, password: String) =
        driver.openModule("Events", login, password) { driver.screen() is EventsHomeScreen }

    private fun eventOnServer(id: Int, login: String = "petrova", password: String = "secret2"): JsonObject =
        StubApi.get(StubApi.loggedIn(login, password), "events?scope=events&limit=50").getAsJsonArray("events")
            .map { it.asJsonObject }.single { it.get("id").asInt == id }
}
