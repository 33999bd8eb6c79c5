package com.elberex.learn

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.screens.presentation.scorm.ScormAndroidView
import com.elberex.core.screens.presentation.scorm.ScormScreen
import com.elberex.learn.data.db.providers.statistic.TrainingOfflineStatisticProvider
import com.elberex.learn.screens.final_test.answers.FinalTestAnswersAndroidScreen
import com.elberex.learn.screens.final_test.details.FinalTestDetailsAndroidScreen
import com.elberex.learn.screens.mainscreen.LearnAndroidScreen
import com.elberex.learn.screens.materials.tablet.MaterialsTabletScreen
import com.elberex.learn.screens.sections.SectionAndroidScreen
import com.elberex.stubserver.StubServer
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

/** The courses' jobs, from the app's start: log in, open "Courses" from the drawer, do the job. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class LearnJobsTest {

    @get:Rule
    val driver = AppDriver()

    @Before
    fun setUp() {
        driver.openModule("Courses") { driver.screen() is LearnAndroidScreen }
        // The catalogue's first load fetches the statistics the courses' screens rest on.
        driver.letTheAppsCallsEnd()
    }

    @Test
    fun catalogueShowsTheCategoriesAndTheirCourses() {
        driver.waitFor("Onboarding", "Welcome to the company", "Products", "Price list")
        // The tag chips have a shape and a gap between them.
        val (products, onboarding) = listOf("products", "onboarding").map { driver.shown(it)!! }
        assertTrue(products.background != null && IntArray(2).also(onboarding::getLocationInWindow)[0] > IntArray(2).also(products::getLocationInWindow)[0] + products.width)
    }

    @Test
    fun aCoursesLinkOpensInTheBrowserAndItsStatisticReachesTheServer() {
        driver.tap("Price list")
        driver.waitUntil("the course's materials") {
            driver.screen() is SectionAndroidScreen && driver.shown("2. Online price list") != null
        }
        driver.rowOf("2. Online price list").findViewById<View>(R.id.btn_action).performClick()

        val browser = shadowOf(driver.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}trainings/files/prices.pdf", browser.dataString)
        // Kept on the device first, then sent with the next load of the catalogue.
        val offline = driver.app.assembly.getInstance(TrainingOfflineStatisticProvider::class.java)
        driver.waitUntil("the link's statistic on the device") { offline.list.any { it.id == 2 && it.link.viewed } }
        driver.activity.onBackPressed()
        driver.waitUntil("the link's statistic on the server") { statistic(2)?.get("link")?.isJsonObject == true }
    }

    @Test
    fun anInVideoQuestionIsAnsweredFromTheMaterialsInteractions() {
        startTheNewCourse()
        driver.rowOf("1. Our history").findViewById<View>(R.id.item_menu).performClick()
        driver.waitFor("1. When was the company founded?", "0/5 points")
        driver.rowOf("1. When was the company founded?").findViewById<View>(R.id.btn_action).performClick()

        driver.tap("1998")
        checkForFivePointsAndContinue(R.id.check_test, "1. When was the company founded?")
    }

    @Test
    @Config(qualifiers = "w1024dp-h1400dp")
    fun anInVideoDragAndDropQuestionIsAnsweredFromTheMaterialsInteractions() {
        openTheMaterialsOnATablet()
        driver.rowOf("2. Match the years").findViewById<View>(R.id.btn_action).performClick()

        driver.drag("1998", "Founded")
        driver.drag("2015", "Went online")
        checkForFivePointsAndContinue(R.id.check, "2. Match the years")
    }

    @Test
    @Config(qualifiers = "w1024dp-h1400dp")
    fun aCoursesMaterialsAreStudiedOnATablet() {
        assertTrue(driver.app.resources.getBoolean(R.bool.is_tablet))
        openTheMaterialsOnATablet()
    }

    @Test
    fun theFinalTestIsPassedItsResultReachesTheServerAndItsDetailsShowTheAnswers() {
        startTheNewCourse()
        driver.tap(driver.app.getString(R.string.learn_course_pass_button))
        driver.tap(driver.app.getString(R.string.learn_course_start_button))

        driver.tap("The customer")
        tap(R.id.right)
        driver.tap("Moscow")
        driver.tap("Saint Petersburg")
        tap(R.id.check)

        driver.waitUntil("the final test on the server") { statistic(1)?.getAsJsonObject("final_test")?.get("current_turn")?.asInt == 1 }
        assertEquals(100, statistic(1)!!.getAsJsonObject("final_test").get("percent").asInt)
        driver.waitFor("100%")
        // The sync has dropped the offline record: a GC empties the database's weak object cache, so the
        // last attempt must come from the stored rows.
        System.gc()

        driver.tap(driver.app.getString(R.string.common_details_final_test_button))
        driver.waitUntil("the details") { driver.screen() is FinalTestDetailsAndroidScreen && driver.shown("1.") != null }
        driver.tap("1.")
        driver.waitUntil("the first question's answers") {
            driver.screen() is FinalTestAnswersAndroidScreen && driver.shown("1/2 What comes first for us?") != null && driver.shown("The customer") != null
        }
    }

    @Test
    fun aCoursesHtmlIsOpenedOnlineAndItsStatisticReachesTheServer() {
        driver.tap("Price list")
        openOnline("3. Plans compared")

        driver.waitUntil("the HTML viewer") { driver.screen() is HtmlScreen }
        assertEquals("http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}trainings/files/plans/index.html", shadowOf(webView()).lastLoadedUrl)
        assertTrue(StubApi.page(shadowOf(webView()).lastLoadedUrl).contains("<h1>Plans compared</h1>"))
        leaveForTheCatalogue()
        driver.waitUntil("the HTML's statistic on the server") { (statistic(2)?.get("html") as? JsonObject)?.get("viewed")?.asInt == 1 }
    }

    @Test
    fun aCoursesScormReportsItsStateAndItReachesTheServer() {
        driver.tap("More…")
        driver.tap("Store tour")
        openOnline("1. Store tour")

        // The player's page reports the SCORM state through the interface the app gives it.
        driver.waitUntil("the SCORM player's interface") { driver.screen() is ScormScreen && scormPlayer() != null }
        val data = """{"status":"completed","score":"80"}"""
        scormPlayer()!!.postMessage(JsonObject().apply { addProperty("data", data) }.toString())
        leaveForTheCatalogue()
        driver.waitUntil("the SCORM state on the server") { statistic(3, "trainings/statistic/scorm")?.get("data")?.asString == data }
        assertEquals("completed", statistic(3)!!.getAsJsonObject("scorm").get("status").asString)
    }

    @Test
    fun aNewCourseWithoutFinalTestQuestionsAppearsInTheCatalogue() {
        // The server adds a course like Store tour whose final test has no questions list.
        val trainings = StubApi.seeded("trainings").asJsonArray
        trainings.add(trainings.map { it.asJsonObject }.first { it.get("id").asInt == 3 }.deepCopy().apply {
            addProperty("id", 4)
            addProperty("category_id", 1)
            addProperty("order", 2)
            addProperty("name", "Customer care")
            addProperty("updated_at", 1765756800)
            add("final_test", JsonObject())
        })
        StubServer.seed("trainings", trainings.toString())

        // The catalogue loads what has changed each time it is shown again.
        driver.tap("Price list")
        driver.waitUntil("the course") { driver.screen() is SectionAndroidScreen }
        driver.activity.onBackPressed()
        driver.waitFor("Customer care")
    }

    @Test
    fun aFailedCheckForChangedCoursesIsShownAsAConnectionError() {
        // The server's list of changes gives a new category's time as a date, which the app can't read.
        val categories = StubApi.seeded("training_categories").asJsonArray
        categories.add(categories[1].asJsonObject.deepCopy().apply {
            addProperty("id", 3)
            addProperty("updated_at", "2025-12-16")
        })
        StubServer.seed("training_categories", categories.toString())

        driver.tap("Price list")
        driver.waitUntil("the course") { driver.screen() is SectionAndroidScreen }
        driver.activity.onBackPressed()
        driver.waitFor(driver.app.getString(R.string.common_internet_connect_error_alert_text))
    }

    /**
     * Opens the new course "Welcome to the company", which shows its description first, and starts it
     * to see its sections, once the course's loads have ended (each load of a new course shows the
     * description again).
     */
    private fun startTheNewCourse() {
        driver.tap("Welcome to the company")
        driver.waitFor("Who we are and how we work")
        driver.letTheAppsCallsEnd()
        driver.tap("Start the course")
        driver.waitFor("1. Our history")
    }

    /**
     * On a tablet, opens the new course, whose sections show at once, and the materials menu of its
     * first material: the materials beside the chosen one's interactions.
     */
    private fun openTheMaterialsOnATablet() {
        driver.tap("Welcome to the company")
        driver.waitFor("1. Our history")
        driver.letTheAppsCallsEnd()
        driver.rowOf("1. Our history").findViewById<View>(R.id.item_menu).performClick()
        driver.waitUntil("the materials and the interactions") {
            driver.screen() is MaterialsTabletScreen && driver.shown("1. Our history") != null &&
                driver.shown("1. When was the company founded?") != null
        }
    }

    /** Taps a button once it is shown and enabled. */
    private fun tap(id: Int) {
        driver.waitUntil("the button ${driver.app.resources.getResourceEntryName(id)}") { driver.view(id)?.isEnabled == true }
        driver.view(id)!!.performClick()
    }

    /**
     * Checks the answers with the [check] button, sees the 5 points of a first try, and goes on back to the
     * interactions, where the [interaction] now has its 5/5 points.
     */
    private fun checkForFivePointsAndContinue(check: Int, interaction: String) {
        tap(check)
        driver.waitUntil("the points for the right answers") {
            (driver.view(R.id.scores_text) as? TextView)?.text == "You get 5 points for passing on the first try"
        }
        tap(R.id.continue_training)
        driver.waitFor(interaction, "5/5 points")
    }

    /** Opens a course's web material online, past the warning that it needs a good connection. */
    private fun openOnline(material: String) {
        driver.waitFor(material)
        driver.rowOf(material).findViewById<View>(R.id.btn_action).performClick()
        driver.tap(driver.app.getString(R.string.common_open_online_button))
    }

    /** Leaves a material's viewer for the course and the course for the catalogue, whose load sends what the device kept. */
    private fun leaveForTheCatalogue() {
        driver.activity.onBackPressed()
        driver.waitUntil("the course") { driver.screen() is SectionAndroidScreen }
        driver.activity.onBackPressed()
    }

    private fun webView() = driver.activity.findViewById<WebView>(R.id.web_layout)

    private fun scormPlayer() = shadowOf(webView()).getJavascriptInterface("appInterface") as ScormAndroidView.WebAppInterface?

    private val server by lazy { StubApi.loggedIn("petrova", "secret2") }

    /** petrova's statistic (or, from trainings/statistic/scorm, SCORM state) of the training on the stand-in server. */
    private fun statistic(trainingId: Int, path: String = "trainings/statistic"): JsonObject? =
        StubApi.call(server, path, null).getAsJsonArray("success")
            .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == trainingId }
}
