/*
 * Runs user journeys through the whole app under Robolectric, from login to the "Tests and
 * surveys" module, and checks each result against the test server's data. Every test starts from
 * setUp on AttestationHomeScreen and drives the screens by visible text through AppDriver, or by
 * view id through the local tap helper, which waits for the button to be enabled and for its click
 * throttle to pass. Server-side effects are checked by polling stat, which logs in through StubApi
 * and reads one item's statistic. After each test, letTheSyncEnd holds the teardown until both
 * sync services are idle. The remaining helpers walk the live view tree to find a text field near
 * a given text, and to find the home screen's TabLayout.
 */
package com.elberex.attestation

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.elberex.AppDriver
import com.elberex.R
import com.elberex.StubApi
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.stubserver.StubServer
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The tests', interviews' and competency assessments' jobs, from the app's start: log in, open "Tests and surveys". */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class AttestationJobsTest {

    /**
     * A JUnit rule wraps the whole test, including the Before and After methods below, so the
     * driver is ready before setUp opens the module and is still running while letTheSyncEnd
     * waits.
     */
    @get:Rule
    val driver = AppDriver()

    @Before
    fun setUp() {
        // openModule is given a condition that must hold before it returns, so every test begins
        // with AttestationHomeScreen showing.
        driver.openModule("Tests and surveys") { driver.screen() is AttestationHomeScreen }
    }

    /** The app's sync (tests, interviews, then competencies) is let end before the next test resets the server. */
    @After
    fun letTheSyncEnd() {
        // Both services are looked up from the running app's assembly, so their inProgress flags
        // describe the syncs the app itself started.
        val tests = driver.app.assembly.getInstance(AttestationSynchronizationService::class.java)
        val competencies = driver.app.assembly.getInstance(CompetenciesSynchronizationService::class.java)
        // Both services must be idle at the same poll; if only one of them had finished, the next
        // test's server reset could still land in the middle of the other one's upload.
        driver.waitUntil("the sync to end") { !tests.inProgress() && !competencies.inProgress() }
    }

    @Test
    fun homeShowsTestsByLevelAndTabsForInterviewsAndCompetencies() {
        // waitFor returns only once every one of these level and test names is on screen at the
        // same time.
        driver.waitFor("Basics", "Product knowledge", "Advanced", "Customer cases")

        // The tab's title is read from the app's own tab view rather than written here, so the tap
        // follows whatever text the resources give the interviews tab.
        driver.tap(tabTitle(1))
        driver.waitFor("Workplace survey")
        driver.tap(tabTitle(2))
        driver.waitFor("Sales competencies")
    }

    @Test
    fun aTestIsTakenAndItsResultReachesTheServer() {
        // Question one is answered "Basic" and question two "Shops" plus "Online", the full
        // correct set, which is what leads to "Perfect". The grid test below swaps "Online" for
        // "Radio" and gets question two wrong.
        driver.tap("Product knowledge")
        // The id-based tap is used for buttons, which must be enabled and past the one-second
        // throttle. Tapping by text is used for the answer options.
        tap(R.id.button_start)
        driver.tap("Basic")
        // Every question but the last is answered by checking and then continuing; the last one is
        // checked and then finished with button_test_finish.
        tap(R.id.button_check_active)
        tap(R.id.button_continue)
        driver.tap("Shops")
        driver.tap("Online")
        tap(R.id.button_check_active)
        tap(R.id.button_test_finish)

        driver.waitUntil("the test's result screen") { driver.texts().contains("Perfect") }
        // current_turn 1 on test 1 means the server recorded exactly one attempt. The safe calls
        // keep the condition false, rather than throwing, while the server has no entry yet.
        driver.waitUntil("the result on the server") { stat("evaluations/tests/statistic", "tests", 1)?.get("current_turn")?.asInt == 1 }
    }

    @Test
    fun aFinishedTestsAnswersGridAndAnswersShowTheAnswers() {
        driver.tap("Product knowledge")
        tap(R.id.button_start)
        driver.tap("Basic")
        tap(R.id.button_check_active)
        tap(R.id.button_continue)
        driver.tap("Shops")
        driver.tap("Radio")
        tap(R.id.button_check_active)
        tap(R.id.button_test_finish)
        // test_details opens the answers grid from the result screen of the attempt that was just
        // finished.
        tap(R.id.test_details)

        // "Radio" does not belong to question two's correct set, so the grid marks 1. Correct and
        // 2. Wrong.
        driver.waitFor("1.", "Correct", "2.", "Wrong")
        driver.tap("2.")
        // the question's title carries its number ("2/2 Which channels do we sell through?")
        driver.waitUntil("the question's answers") { driver.texts().any { it.endsWith("Which channels do we sell through?") } }
        // Both options shown on question two's page are expected here: the one chosen correctly
        // ("Shops") and the wrong one ("Radio").
        driver.waitFor("Shops", "Radio")
    }

    @Test
    fun anInterviewIsAnsweredAndItsAnswersReachTheServer() {
        driver.tap(tabTitle(1))
        driver.tap("Workplace survey")
        tap(R.id.button_start)
        // "Yes" answers the first, closed question, and R.id.right turns to the next page, which
        // holds the open question.
        driver.tap("Yes")
        tap(R.id.right)
        // the open question's title carries its number ("2/2 What would you change?")
        driver.waitUntil("the open question") { driver.texts().any { it.endsWith("What would you change?") } }
        // the answer is kept from the field the user typed in, the activity's focus (which Robolectric leaves unset)
        val answer = editNear("What would you change?")
        shadowOf(driver.activity).setCurrentFocus(answer.apply { requestFocus() })
        answer.setText("A second screen")
        // the answers go up with the sync that ending the survey starts, and the app skips a sync
        // within 5 s of the last one: the user takes a while to write the answer
        val asked = System.currentTimeMillis()
        // The condition only turns true strictly after 5000 ms, the window quoted above, so the
        // sync started by ending the survey is not skipped.
        driver.waitUntil("the answer written") { System.currentTimeMillis() - asked > 5000 }
        // R.id.check ends the survey, which starts the sync that carries the typed answer.
        tap(R.id.check)

        // The test_end button appearing is taken as the sign that the result screen is up.
        driver.waitUntil("the interview's result screen") { driver.view(R.id.test_end) != null }
        // Waits until the server's user_results for interview 1 holds the typed comment. The
        // trailing == true turns a missing array (null) into false, so polling continues.
        driver.waitUntil("the answers on the server") {
            stat("evaluations/interviews/statistic", "interviews", 1)?.getAsJsonArray("user_results")
                ?.any { it.asJsonObject.get("user_comment").asString == "A second screen" } == true
        }
        // Leaving through test_end has to bring the user back to the module's home screen.
        tap(R.id.test_end)
        driver.waitUntil("the home screen") { driver.screen() is AttestationHomeScreen }
    }

    @Test
    fun aCompetencyAssessmentIsTakenAndItsResultReachesTheServer() {
        driver.tap(tabTitle(2))
        driver.tap("Sales competencies")
        tap(R.id.button_start)
        // A start page may or may not come before the first question, so R.id.start is tapped only
        // when it is present; the test passes either way.
        if (driver.view(R.id.start) != null) tap(R.id.start)
        // "Listen" is question one's correct option; the grid test below picks "Argue" instead and
        // sees 1. Wrong.
        driver.tap("Listen")
        tap(R.id.button_check_active)
        tap(R.id.button_continue)
        driver.tap("Basic")
        tap(R.id.button_check_active)
        tap(R.id.button_test_finish)

        // best_list appearing marks the competencies' result screen. Competency names are then
        // expected on it.
        driver.waitUntil("the competencies' result") { driver.view(R.id.best_list) != null }
        driver.waitFor("Communication", "Product expertise")
        // Any entry for item 1 under competencies/tests/stat is enough here; its contents are not
        // checked.
        driver.waitUntil("the result on the server") { stat("competencies/tests/stat", "tests", 1) != null }
    }

    @Test
    fun aFinishedCompetencyAssessmentsAnswersGridAndAnswersShowTheAnswers() {
        driver.tap(tabTitle(2))
        driver.tap("Sales competencies")
        tap(R.id.button_start)
        if (driver.view(R.id.start) != null) tap(R.id.start)
        driver.tap("Argue")
        tap(R.id.button_check_active)
        tap(R.id.button_continue)
        driver.tap("Basic")
        tap(R.id.button_check_active)
        tap(R.id.button_test_finish)
        // The competencies' result screen opens its grid through button_details, not the
        // test_details id used for tests.
        tap(R.id.button_details)

        // "Argue" makes question one wrong, and "Basic" keeps question two right, so the marks
        // come in this order.
        driver.waitFor("1.", "Wrong", "2.", "Correct")
        driver.tap("1.")
        driver.waitUntil("the question's answers") { driver.texts().any { it.endsWith("A customer is angry. What comes first?") } }
        driver.waitFor("Listen", "Argue")
    }

    /** Taps a button once it is shown and enabled; RxView's one-second throttle on the test buttons is let pass first. */
    private fun tap(id: Int) {
        // The resource entry name goes into the wait's label, so a timeout names the button that
        // never became enabled.
        driver.waitUntil("the button ${driver.app.resources.getResourceEntryName(id)}") { driver.view(id)?.isEnabled == true }
        // 1100 ms is just over the one-second throttle, so a tap that follows an earlier one
        // closely is not swallowed.
        Thread.sleep(1100)
        // The view is looked up again after the sleep instead of reusing the one the wait saw.
        driver.view(id)!!.performClick()
    }

    /** The text field on the same page as the text ending with [end] (the nearest one around it). */
    private fun editNear(end: String): EditText =
        generateSequence(endingWith(end, driver.activity.window.decorView)!!) { it.parent as? View }.firstNotNullOf { edit(it) }

    /**
     * Depth-first search from the given view. A hidden view cuts off its whole subtree, children
     * are visited in index order, and the first shown TextView whose text ends with end is
     * returned. It returns null when there is none, and editNear then fails on its !!.
     */
    private fun endingWith(end: String, view: View): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString().endsWith(end) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { endingWith(end, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Same walk, but it looks for an EditText. editNear runs it on the found text view and then on
     * each ancestor in turn, so the field returned lies under the lowest ancestor that holds any
     * shown EditText. For a title and a field that sit side by side in one page layout, the title
     * finds nothing and its parent finds the field.
     */
    private fun edit(view: View): EditText? = when {
        !view.isShown -> null
        view is EditText -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { edit(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** The title of the home screen's tab at position (tests, interviews, competencies). */
    private fun tabTitle(position: Int): String {
        // The tabs may not be laid out yet when the home screen first appears, so the lookup waits
        // for them.
        driver.waitUntil("the tabs") { tabs() != null }
        // Every !! in this chain fails the test on the spot if the tab, its custom view or its
        // title view is missing.
        return tabs()!!.getTabAt(position)!!.customView!!.findViewById<TextView>(R.id.tab_title).text.toString()
    }

    /**
     * The default argument starts the search at the activity's decor view; the recursive calls
     * pass each child in turn.
     */
    private fun tabs(view: View = driver.activity.window.decorView): TabLayout? = when {
        !view.isShown -> null
        view is TabLayout -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { tabs(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** petrova's statistic of the item [id], as the stand-in server stores it. */
    private fun stat(path: String, key: String, id: Int): JsonObject? =
        StubApi.get(StubApi.loggedIn("petrova", "secret2"), path).getAsJsonArray(key)
            .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }

    /**
     * Turns on "tests without interruptions", then opens a test and leaves the app while a
     * question is showing. The attempt counting on the server as current_turn 1 shows that leaving
     * ended the test.
     */
    @Test
    fun leavingAStrictTestEndsItAndItsAttemptReachesTheServer() {
        // The company asks for tests without interruptions; the app reads that at its start (once more here).
        val configuration = StubApi.seeded("configuration").asJsonObject
        // The setting is added as the string "true" into the seeded configuration's settings
        // object. Everything else in the configuration is left as seeded.
        configuration.getAsJsonObject("settings").addProperty("tests_without_interruptions", "true")
        // The whole configuration is written back, because seed replaces the stored entry with the
        // given text.
        StubServer.seed("configuration", configuration.toString())
        // updateConfiguration runs to completion before the test is opened, so the app already
        // holds the setting when the test starts.
        runBlocking { driver.app.assembly.getInstance(ConfigurationManager::class.java).updateConfiguration() }

        driver.tap("Product knowledge")
        tap(R.id.button_start)
        // With the setting on, a start step always follows button_start, so R.id.start is tapped
        // without the presence check the competency tests use.
        tap(R.id.start)
        driver.waitFor("Basic")
        // the app skips a sync within 5 s of the last one: the user looks at the question a while before leaving
        val opened = System.currentTimeMillis()
        driver.waitUntil("the question read") { System.currentTimeMillis() - opened > 5000 }
        // Pausing the activity through the instrumentation acts as the user leaving the app while
        // a question is on screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(driver.activity)

        driver.waitUntil("the attempt on the server") { stat("evaluations/tests/statistic", "tests", 1)?.get("current_turn")?.asInt == 1 }
    }
}
