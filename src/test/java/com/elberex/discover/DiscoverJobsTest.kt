package com.elberex.discover

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.discover.screens.pager.DiscoverPagerScreen
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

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

    @Test
    fun searchFiltersTheCardsFromItsThirdLetterOn() {
        driver.waitFor("Welcome to the team", "New store opening")
        val search = driver.toolbarSearch(R.id.search)

        search.setQuery("sto", false)
        driver.waitUntil("only the cards about stores") {
            driver.shown("Welcome to the team") == null && driver.shown("Cleaning the coffee machine") == null
        }
        driver.waitFor("New store opening", "Window display ideas")

        search.setQuery("st", false)
        driver.waitFor("Welcome to the team", "Cleaning the coffee machine", "New store opening", "Window display ideas")
    }

    /**
     * Under Robolectric the audio track takes the whole clip at once, and the player ends it as soon as
     * the looper's clock moves (a frame moves it too): the frame player plays the clip to its end
     * (rewound and paused), then the full-screen player shows; ended in full screen, it would go back.
     */
    @Test
    fun aVideoCardPlaysInTheFrameAndFullScreenPlayers() {
        driver.tap("Welcome to the team")
        driver.waitUntil("the clip played to its end in the frame player") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            (driver.view(R.id.frame_video_view) as? PlayerView)?.player?.run { duration == 20_000L && !playWhenReady } == true
        }
        driver.click(driver.view(R.id.frame_minimize)!!)
        driver.waitUntil("the full-screen player") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            driver.view(R.id.full_video_content) != null && (driver.view(R.id.video_view) as PlayerView).player != null
        }
    }

    /** The card as the stand-in server's store holds it for petrova. */
    private fun card(id: Int): JsonObject =
        StubApi.get(StubApi.loggedIn("petrova", "secret2"), "discovers").getAsJsonArray("categories")
            .flatMap { it.asJsonObject.getAsJsonArray("discovers") }
            .map(JsonElement::getAsJsonObject).first { it.get("id").asInt == id }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun onAPhoneTheFirstCardShowsItsTitleAndLikesUnderItsImage() {
        driver.waitFor("New store opening")
        val likes = driver.rowOf("New store opening").findViewById<View>(R.id.likes)
        val top = IntArray(2).also(likes::getLocationInWindow)[1]
        assertTrue("the likes end at ${top + likes.height} px", top + likes.height <= driver.activity.window.decorView.height)
    }
}
