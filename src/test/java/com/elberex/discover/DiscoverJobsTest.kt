package com.elberex.discover

import android.widget.EditText
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.discover.screens.pager.DiscoverPagerScreen
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The discover feed's jobs, from the app's start: log in, open "Discover" from the drawer, do the job. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class DiscoverJobsTest {

    @get:Rule
    val driver = AppDriver()

    @Before
    fun setUp() {
        driver.openModule("Discover") { driver.screen() is DiscoverPagerScreen }
    }

    @Test
    fun feedShowsTheCategoriesAsTabsAndTheirCards() {
        driver.waitFor(driver.app.getString(R.string.common_all_text), "Company news", "Product tips",
            "Welcome to the team", "New store opening", "Window display ideas")
    }

    @Test
    fun openingACardRecordsTheViewAndALikeIsStored() {
        driver.tap("Window display ideas")
        driver.waitUntil("the card's details") { driver.view(R.id.frame_likes) != null }
        driver.waitUntil("the view on the server") { card(4).get("is_viewed").asInt == 1 }

        driver.view(R.id.frame_likes)!!.performClick()

        driver.waitUntil("the like on the server") { card(4).get("is_liked").asInt == 1 }
        assertEquals(1, card(4).get("likes").asInt)
    }

    @Test
    fun commentsOfACardAreReadAndANewOneIsAdded() {
        driver.tap("New store opening")
        driver.waitUntil("the card's details") { driver.view(R.id.frame_comments) != null }
        driver.view(R.id.frame_comments)!!.performClick()
        driver.waitFor("Which day does it open?")
        // The list's own page loads finish first: a send while one is in flight shows only with the next load.
        Thread.sleep(1100)
        driver.waitUntil("the list's page loads") { true }

        driver.activity.findViewById<EditText>(R.id.input).setText("On Monday")
        driver.view(R.id.send)!!.performClick()

        driver.waitFor("On Monday")
        driver.waitUntil("the comment on the server") { card(2).get("count_comments").asInt == 2 }
    }

    /** The card as the stand-in server's store holds it for petrova. */
    private fun card(id: Int): JsonObject =
        StubApi.get(StubApi.loggedIn("petrova", "secret2"), "discovers").getAsJsonArray("categories")
            .flatMap { it.asJsonObject.getAsJsonArray("discovers") }
            .map(JsonElement::getAsJsonObject).first { it.get("id").asInt == id }
}
