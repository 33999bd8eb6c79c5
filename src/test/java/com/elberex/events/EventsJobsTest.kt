package com.elberex.events

import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.EventsHomeScreen
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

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

    private fun openEvents(login: String, password: String) =
        driver.openModule("Events", login, password) { driver.screen() is EventsHomeScreen }

    private fun eventOnServer(id: Int): JsonObject =
        StubApi.get(StubApi.loggedIn("petrova", "secret2"), "events?scope=events&limit=50").getAsJsonArray("events")
            .map { it.asJsonObject }.single { it.get("id").asInt == id }
}
