/*
 * Drives the whole app through AppDriver as the manager account to check the "My team" module end
 * to end against the stub server. setUp opens the module from the drawer before every test. Each
 * test then taps through screens and waits on waitUntil or waitFor conditions that poll the
 * visible views, while awardsOf and StubApi read or reseed server data directly. pass advances the
 * main looper inside conditions whose UI only updates after a delay, such as the filter list or an
 * undo timeout. Tests that reseed data do so before the first tap that loads it, because the home
 * screen is already open.
 */
package com.elberex.myteam

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.myteam.screens.tablet.employees.EmployeesAndroidTabletScreen
import com.elberex.stubserver.StubServer
import com.google.gson.JsonArray
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/** The manager's "My team" jobs from the app's start: petrova logs in, opens "My team" from the drawer, acts on its screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class MyTeamJobsTest {

    /**
     * Every tap, lookup and wait below goes through this rule instance.
     */
    @get:Rule
    val driver = AppDriver()

    @Before
    fun setUp() {
        // Every test therefore starts on MyTeamHomeScreen with the team list loaded.
        openMyTeam()
    }

    @Test
    fun teamListFiltersTheEmployeesByGroup() {
        // Both team members must be listed before filtering, so the final check shows the filter
        // removed one.
        driver.waitFor("Ivan Ivanov", "newbie")

        // The filter action is found by its view id on the activity, not by text.
        driver.activity.findViewById<View>(R.id.action_filter).performClick()
        // the filter list shows its rows a moment after they load: let that time pass
        driver.waitUntil("the root groups") { pass(); driver.shown("Sales") != null }
        // Tapping the name opens the group's children; the next wait expects the regions to
        // appear.
        driver.tap("Sales")
        // ivanov works in the Saint Petersburg office of the North region; newbie is in no group
        driver.waitUntil("the groups of Sales") { pass(); driver.shown("North region") != null }
        // The click goes to the arrow inside the region's row rather than its name, and the next
        // wait expects that region's offices to appear.
        driver.click(driver.rowOf("North region").findViewById(R.id.container_arrow))
        driver.waitUntil("the offices of the North region") { pass(); driver.shown("Saint Petersburg office") != null }
        driver.tap("Saint Petersburg office")
        // The apply button shows up only after a selection, so it is awaited with the clock
        // advanced.
        driver.waitUntil("the apply button") { pass(); driver.view(R.id.apply_button) != null }
        driver.view(R.id.apply_button)!!.performClick()

        // Done only when the home screen is back, the employee in the chosen office is still
        // listed and the member in no group is gone.
        driver.waitUntil("the filtered team") { driver.screen() is MyTeamHomeScreen && driver.shown("Ivan Ivanov") != null && driver.shown("newbie") == null }
    }

    @Test
    fun employeeCardShowsTheProfileProgressAndATestsAnswers() {
        driver.tap("Ivan Ivanov")
        // his results: 2 of his 6 materials passed
        driver.waitUntil("ivanov's card") { driver.screen() is EmployeeDetailsScreen && driver.shown("Total, 6 materials") != null }
        // the header reads clearly on its bar, each label apart from its number
        val background = driver.backgroundColour(driver.view(R.id.user_app_bar)!!)
        // 4.5:1 is the WCAG minimum contrast for normal-size text.
        assertTrue(ColorUtils.calculateContrast((driver.view(R.id.user_name) as TextView).currentTextColor, background) >= 4.5)
        // The label's left edge must lie right of the number's right edge, so the two never
        // overlap.
        assertTrue(driver.view(R.id.user_points_text)!!.left > driver.view(R.id.user_points)!!.right)

        driver.tap("Total, 6 materials")
        driver.tap("Customer cases")
        // Opening the program and then the test must show both the score and a question.
        driver.waitFor("100%", "How do you greet a customer?")
    }

    @Test
    @Config(qualifiers = "w1024dp-h1400dp")
    fun onATabletTheEmployeesCardOpensBesideTheTeamList() {
        // The 1024dp qualifier must select the tablet resources; otherwise the rest of the test
        // checks the phone layout.
        assertTrue(driver.app.resources.getBoolean(R.bool.is_tablet))
        // On a tablet the first sub-screen of the home screen is the tablet employees list.
        assertTrue((driver.screen() as MyTeamHomeScreen).getScreens()[0] is EmployeesAndroidTabletScreen)
        driver.tap("Ivan Ivanov")
        driver.waitUntil("ivanov's card beside the team list") {
            // The card's text and another list entry visible at the same time show that the card
            // opened beside the list, not in place of it.
            driver.screen() is MyTeamHomeScreen && driver.shown("Total, 6 materials") != null && driver.shown("newbie") != null
        }
    }

    @Test
    fun materialsProgressShowsASurveysEmployeesAndTheirAnswers() {
        // The tab title is read from resources, so the test follows any change to that string.
        driver.tap(driver.app.getString(R.string.myteam_material_tab_title))
        driver.tap("Workplace survey")
        driver.waitUntil("the employees of the survey") { driver.shown("newbie") != null }
        driver.tap("newbie")
        // Matched as a substring, because the answer can sit inside a longer text.
        driver.waitUntil("newbie's answers") { driver.texts().any { it.contains("A second monitor") } }
    }

    @Test
    fun programProgressShowsAnEmployeesProgramAndItsTestAnswers() {
        driver.tap("Ivan Ivanov")
        driver.tap("Total, 6 materials")
        driver.tap("First week")
        driver.waitFor("1.1 Sales handbook")

        driver.tap("1.2 Handbook check")
        driver.waitUntil("the program test's answers") { driver.texts().any { it.contains("How long may a customer return goods?") } }
    }

    @Test
    fun reportsOpenFromTheTeamList() {
        driver.tap(driver.app.getString(R.string.myteam_reports_user_activity_title_text))
        // nobody of the team was active lately: the inactive ones open under their group
        driver.waitFor("Not active", "2 users")
        // Opening the group lists its members under it.
        driver.tap("Not active")
        driver.waitFor("Ivan Ivanov", "newbie")
    }

    @Test
    fun managerGivesABadge() {
        driver.tap("Ivan Ivanov")
        driver.waitUntil("ivanov's card") { driver.screen() is EmployeeDetailsScreen }
        // The award button is only reachable after the actions menu opens, hence the isShown wait.
        driver.activity.findViewById<View>(R.id.actions).performClick()
        driver.waitUntil("the award button") { driver.activity.findViewById<View>(R.id.award)?.isShown == true }
        driver.activity.findViewById<View>(R.id.award).performClick()
        driver.tap("Team player")
        driver.waitUntil("the badge's details") { driver.screen() is RewardDetailsScreen }
        driver.activity.findViewById<View>(R.id.award_button).performClick()

        // The award call is asynchronous, so the server is polled until the badge appears.
        driver.waitUntil("the award on the server") { awardsOf(1).contains("Team player") }
    }

    @Test
    fun managerRevokesABadge() {
        // newbie holds the "Team player" petrova gave him
        assertTrue(awardsOf(3).contains("Team player"))
        driver.tap("newbie")
        driver.waitUntil("newbie's badge") { driver.screen() is EmployeeDetailsScreen && driver.shown("Team player") != null }
        driver.tap("Team player")
        driver.waitUntil("the revoke button") { driver.screen() is RewardDetailsScreen && driver.view(R.id.award_button) != null }
        // The same award_button view serves as the revoke button on a badge the user already
        // holds.
        driver.view(R.id.award_button)!!.performClick()

        // the revoke reaches the server once its undo offer has timed out
        driver.waitUntil("the badge revoked on the server") { pass(); !awardsOf(3).contains("Team player") }
    }

    /** A program with a deadline whose materials are not set yet still opens with its sections. */
    @Test
    fun aProgramWithADeadlineAndNoMaterialsYetOpens() {
        // The programs are edited and reseeded before the first tap, so the screens load the
        // changed data.
        val programs = StubApi.seeded("team_learning_programs").asJsonArray
        // single throws unless exactly one program has id 1.
        programs.map { it.asJsonObject }.single { it.get("id").asInt == 1 }.apply {
            add("materials", JsonArray())
            // Every section's list is emptied too, so program 1 has no materials at any level.
            getAsJsonArray("sections").forEach { it.asJsonObject.add("materials", JsonArray()) }
        }
        StubServer.seed("team_learning_programs", programs.toString())
        driver.tap("Ivan Ivanov")
        driver.tap("Total, 6 materials")
        // without materials the program is not yet passed: its group shows it once expanded
        driver.tap("Expand")
        driver.tap("First week")
        driver.waitFor("1. Start")
    }

    /** A group has more groups below it than a page of the hierarchy holds (20): those of the second page are listed too. */
    @Test
    fun theGroupsOnTheHierarchysSecondPageAreListed() {
        // 20 teams under the South region, then a West region: Sales has 25 groups below it, the West region on page 2
        val groups = StubApi.seeded("groups").asJsonArray
        // South region serves as a template, so every added group carries all the fields the app
        // reads.
        val south = groups.map { it.asJsonObject }.single { it.get("name").asString == "South region" }
        // Adds groups with ids 101 to 120, named "South team 1" to "South team 20", typed team and
        // with parent_id 5.
        for (n in 1..20) groups.add(south.deepCopy().apply {
            addProperty("id", 100 + n); addProperty("name", "South team $n"); addProperty("type", "team"); addProperty("parent_id", 5)
        })
        // Keeps South region's parent and fields but takes id 200 and order 3.
        groups.add(south.deepCopy().apply { addProperty("id", 200); addProperty("name", "West region"); addProperty("order", 3) })
        // Reseeded before the filter opens, so the hierarchy is fetched with the extra groups.
        StubServer.seed("groups", groups.toString())
        driver.activity.findViewById<View>(R.id.action_filter).performClick()
        driver.waitUntil("the root groups") { pass(); driver.shown("Sales") != null }
        driver.tap("Sales")
        driver.waitUntil("the regions of Sales") { pass(); driver.shown("North region") != null }
        // Awaited apart from the first page, since West region arrives only with the second page
        // of the hierarchy.
        driver.waitUntil("the region from the second page") { pass(); driver.shown("West region") != null }
    }

    /** The names of the badges the user holds, as the overall rating's details list them. */
    private fun awardsOf(userId: Int): List<String> =
        StubApi.get(StubApi.loggedIn("petrova", "secret2"), "achievements/rating/1/user/$userId/details").getAsJsonArray("badges")
            .map { it.asJsonObject }.filter { it.get("assignment_id").asInt != 0 }.map { it.get("name").asString }

    /** Lets a quarter of a second pass on the main looper's clock, which Robolectric holds still. */
    private fun pass() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))

    /**
     * The condition passed to openModule decides when the module counts as open.
     */
    private fun openMyTeam() = driver.openModule("My team") { driver.screen() is MyTeamHomeScreen }

    @Test
    fun theTeamsTestReportsShowTheirPages() {
        // The two reports are opened one after the other from the home screen.
        driver.tap(driver.app.getString(R.string.myteam_reports_average_score_widget_text))
        driver.waitFor("Product knowledge", "Average score: 50")
        // Going back returns to the home screen, where the second report's widget is tapped.
        driver.activity.onBackPressed()
        driver.tap(driver.app.getString(R.string.myteam_reports_team_result_widget_text))
        // Shows the team total, then the employee with their own total.
        driver.waitFor("35 of 180 points", "Ivan Ivanov", "25 of 90 points")
    }
}
