/*
 * Runs the rating module end to end through an app driver rule. Each test logs in with a stub
 * account, opens the module from the drawer, and waits on screen types and shown texts. The stub
 * API is also called directly, both to set up server state by assigning a badge and to read state
 * back, such as a badge's new flag, so a test can check what the app sent. Tablet behaviour comes
 * from a wider screen qualifier on one test, and animations move forward by idling the main
 * looper's clock.
 */
package com.elberex.rating

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.module.ElberexModule
import com.elberex.core.screens.rewards_cmn.RewardsAdapter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
import com.elberex.rating.screens.main.tablet.RatingMainTabletScreen
import com.elberex.rating.screens.rewards.RewardsAndroidScreen
import com.elberex.rating.screens.rewards.RewardsArgument
import com.elberex.rating.screens.rewards.RewardsPresenter
import com.google.gson.JsonObject
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The rating part's jobs from the app's start: log in, open "Ratings" from the drawer, act on its screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class RatingJobsTest {

    /**
     * As a JUnit rule, the driver wraps each test, and every helper below goes through it.
     */
    @get:Rule
    val driver = AppDriver()

    @Test
    fun leaderboardListsTheUsersByPointsAndOpensOnesDetails() {
        openRatings("petrova", "secret2")
        // newbie holds the only badge of the overall rating (10 points), the others have none
        driver.waitUntil("the leaderboard") { shown("newbie") != null && shown("Ivan Ivanov") != null }
        // Filtering the shown texts down to the three names keeps their on-screen order, so the
        // check asserts the ranking order and not just that the names are present.
        val names = driver.texts().filter { it in listOf("newbie", "Ivan Ivanov", "Anna Petrova") }
        assertEquals(listOf("newbie", "Ivan Ivanov", "Anna Petrova"), names)

        tap("newbie")
        driver.waitUntil("newbie's details") { driver.screen() is DetalizationScreen && shown("Team player") != null }
    }

    @Test
    @Config(qualifiers = "w1024dp-h1400dp")
    fun onATabletTheLeaderboardShowsOnesDetailsBesideIt() {
        // Opens the module without a login pair, unlike openRatings, and waits for the tablet main
        // screen. The next line checks that the 1024dp qualifier set the is_tablet resource.
        driver.openModule("Ratings") { driver.screen() is RatingMainTabletScreen }
        assertTrue(driver.app.resources.getBoolean(R.bool.is_tablet))
        // the right pane opens on petrova's own details (place 3); the tapped newbie's (place 1) replace them there,
        // once the first load has ended and can't land on top of them
        driver.waitFor("Place 3")
        driver.letTheAppsCallsEnd()
        tap("newbie")
        driver.waitUntil("newbie's details beside the leaderboard") {
            driver.screen() is RatingMainTabletScreen && shown("Place 1") != null && shown("Ivan Ivanov") != null
        }
    }

    @Test
    fun conditionsButtonShowsTheRatingsRules() {
        openRatings("petrova", "secret2")
        driver.waitUntil("the conditions button") { driver.activity.findViewById<View>(R.id.conditions)?.isShown == true }
        driver.activity.findViewById<View>(R.id.conditions).performClick()

        driver.waitUntil("the rules") {
            driver.screen() is ConditionsAndroidScreen && driver.texts().any { it.contains("Every badge of the rating's categories") }
        }
    }

    @Test
    fun openingANewBadgeClearsItsNewMark() {
        // the manager gives ivanov a badge: it is new to him until he opens it
        val manager = StubApi.loggedIn("petrova", "secret2")
        // Posting as petrova assigns badge 1 to user 1. The next line reads the badge back through
        // ivanov's login and checks that it starts marked new, with is_new at 1.
        StubApi.post(manager, "achievements/badges/users/assign", """{"badge_id":1,"user_id":1,"comment":"Well done"}""")
        assertEquals(1, teamPlayerOf(StubApi.loggedIn("ivanov", "secret1")).get("is_new").asInt)

        openRatings("ivanov", "secret1")
        tap("Ivan Ivanov")
        driver.waitUntil("ivanov's badges") { driver.screen() is DetalizationScreen && shown("Team player") != null }
        tap("Team player")

        // Polls the server through a fresh ivanov login on each pass until the flag reads 0,
        // because the app's request may still be in flight after the tap.
        driver.waitUntil("the new mark cleared on the server") { teamPlayerOf(StubApi.loggedIn("ivanov", "secret1")).get("is_new").asInt == 0 }
    }

    @Test
    fun theRewardsScreenShowsTheLoadedBadges() {
        openRatings("petrova", "secret2")
        driver.letTheAppsCallsEnd()
        // Takes the rating module's router from the module manager's current item to open the
        // rewards screen directly. The cast throws if a different module is current.
        val router = (driver.app.moduleManager.router.currentItem as ElberexModule<*, *>).router as RatingAndroidRouter
        router.startRewardsScreen(RewardsArgument.CURRENT_USER)
        driver.waitUntil("the rewards screen") { driver.screen() is RewardsAndroidScreen }
        // the screen's sync button loads the rewards again
        (driver.screen()!!.getPresenter() as RewardsPresenter).onSyncClick()

        // every badge of the company, each row holding its reward
        driver.waitUntil("the badges in the grid") { rewardsInTheGrid() == listOf("Team player", "Top seller") }
    }

    /** The names of the rewards the rewards screen's grid holds. */
    private fun rewardsInTheGrid(): List<String> {
        // Returns an empty list while another screen is shown or no rewards adapter is attached
        // yet, so waitUntil keeps polling instead of failing on a cast.
        val screen = driver.screen() as? RewardsAndroidScreen ?: return emptyList()
        val adapter = screen.getView().root?.findViewById<RecyclerView>(R.id.list)?.adapter as? RewardsAdapter<*> ?: return emptyList()
        // Each row's ItemComponent holds a Reward, and the names are collected in adapter order.
        return (0 until adapter.itemCount).map { ((adapter.getItem(it).data[ItemComponent::class.java] as ItemComponent).value as Reward).name }
    }

    /**
     * Fetches rating 1's details for user 1 with the given client and picks the badge named Team
     * player. single throws if there is none or more than one.
     */
    private fun teamPlayerOf(client: OkHttpClient): JsonObject =
        StubApi.get(client, "achievements/rating/1/user/1/details").getAsJsonArray("badges")
            .map { it.asJsonObject }.single { it.get("name").asString == "Team player" }

    /**
     * Logs in through the driver with the given pair, opens Ratings and waits for the phone
     * variant of the main screen.
     */
    private fun openRatings(login: String, password: String) =
        driver.openModule("Ratings", login, password) { driver.screen() is RatingAndroidScreen }

    private fun shown(text: String) = driver.shown(text)

    private fun tap(text: String) = driver.tap(text)

    @Test
    fun aBadgesDetailsShowItsTitleDescriptionPointsAndDate() {
        openRatings("petrova", "secret2")
        tap("newbie")
        driver.waitUntil("newbie's details") { driver.screen() is DetalizationScreen && shown("Team player") != null }
        tap("Team player")

        // The details' sheet slides up over the list: its animation runs on the looper's clock.
        driver.waitUntil("the badge's details on the screen") {
            // Each poll moves the main looper forward by 50 ms, so the sheet's slide animation
            // advances between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            driver.screen() is RewardDetailsScreen && shown("Always ready to help") != null &&
                driver.view(R.id.bottom_sheet)?.let { it.top < (it.parent as View).height } == true
        }
        assertEquals("Team player", (driver.view(R.id.reward_title) as TextView).text.toString())
        assertEquals("+10 points", (driver.view(R.id.reward_points_count) as TextView).text.toString())
        // The test does not fix the date's exact text, so it only checks that some text is
        // present.
        assertTrue((driver.view(R.id.reward_obtained_date) as TextView).text.isNotBlank())
    }
}
