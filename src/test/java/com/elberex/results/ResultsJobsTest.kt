/*
 * Drives the results module through the running app. Tests prepare server data with StubApi, open
 * Results from the drawer, pick a tab and follow rows into detail screens, waiting on screen types
 * and texts. The helpers find tabs, rows and texts by walking the view tree, because a tab's title
 * may sit in a custom view and the pager keeps several lists on screen at once.
 */
package com.elberex.results

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.learn.screens.mainscreen.LearnAndroidScreen
import com.elberex.results.screens.certificate_list.adapter.CertificateAdapter
import com.elberex.results.screens.dual_learn_statistic_chart.StatScheduleDualPaneScreen
import com.elberex.results.screens.dual_learn_statistic_scores.StatScoresDualPaneScreen
import com.elberex.results.screens.dual_learn_statistic_time.StatTimeDualPaneScreen
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen
import com.elberex.results.screens.main.MainResultScreen
import com.elberex.results.screens.test_scores.TestScoresScreen
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Results, KPI and certificates from the app's start: petrova logs in, opens "Results" from the
 * drawer, and works in its learning, KPI and certificates tabs (KPI and certificates are tabs of
 * the results module, shown because the configuration lists the "kpi" and "certificates" modules).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class ResultsJobsTest {

    @get:Rule
    val driver = AppDriver()

    @Test
    fun learningResultsListThePassedTestAndOpenItsScores() {
        // The attempt is posted before the module opens, so the module's first load already
        // includes it.
        passProductKnowledgeOnTheServer()
        openResults()

        driver.waitFor("Passed (1)")
        clickRow("Passed (1)")
        driver.waitUntil("the passed test in the list") { driver.texts().any { it.contains("Product knowledge") } }
        clickRow("Product knowledge")

        driver.waitUntil("the test's scores") { driver.screen() is TestScoresScreen }
        assertTrue(driver.texts().any { it.contains("Product knowledge") })
        assertTrue(driver.texts().contains("20"))
    }

    @Test
    fun kpiTabShowsTheUsersPointsAndACategorysTransactions() {
        openResults()
        selectTab("KPI")

        driver.waitUntil("the KPI categories") { driver.texts().contains("Mentoring") }
        assertTrue(driver.texts().contains("6"))
        clickRow("Mentoring")

        driver.waitUntil("the Mentoring transactions") {
            driver.screen() is KpiDetailsPagerScreen && driver.texts().any { it.contains("Onboarding of a new colleague") }
        }
    }

    @Test
    fun certificatesTabListsTheEarnedCertificateAndShowsItsPicture() {
        passProductKnowledgeOnTheServer()
        openResults()
        selectTab(driver.app.getString(R.string.info_certificate_list_title))

        // The learning tab's list, in the pager too, shows the test as well: the row is the certificates list's.
        driver.waitUntil("the certificate") { certificateRow("Product knowledge") != null }
        // The row's date line uses today's date, formatted the same way the today field is,
        // matching the attempt posted at the start of the test.
        assertNotNull(driver.shown("Certificate received $today", certificateRow("Product knowledge")!!))
        driver.click(certificateRow("Product knowledge")!!)

        driver.waitUntil("the certificate's picture") {
            val screen = driver.screen() as? CertificateAndroidScreen
            // The picture counts as loaded once the presenter reports that its download has
            // finished.
            screen != null && screen.presenter.isDownloaded
        }
    }

    /** petrova's earlier attempt at "Product knowledge" with every answer right, as the app posts it. */
    private fun passProductKnowledgeOnTheServer() {
        // Times are sent in seconds: the attempt starts 300 s, five minutes, before it completes.
        val now = System.currentTimeMillis() / 1000
        StubApi.post(StubApi.loggedIn("petrova", "secret2"), "evaluations/tests/update-statistic",
            """{"tests":[{"id":1,"current_turn":1,"completed":1,"start_time":${now - 300},
            "complete_date":$now,"timestamp":$now,"user_results":[
            {"id":11,"user_answers":[{"id":111,"correct":1},{"id":112,"correct":0}]},
            {"id":12,"user_answers":[{"id":121,"correct":1},{"id":122,"correct":1},{"id":123,"correct":0}]}]}]}""")
    }

    /**
     * The day, month and four-digit year, separated by dots, in the default locale. This is
     * computed once, when the test instance is created.
     */
    private val today = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date())

    private fun openResults() = driver.openModule("Results") { driver.screen() is MainResultScreen }

    private fun selectTab(title: String) {
        // The tabs may not exist yet when the screen opens, so the tab is looked up again on every
        // poll.
        driver.waitUntil("the $title tab") { tab(title) != null }
        tab(title)!!.view.performClick()
    }

    private fun tab(title: String): TabLayout.Tab? {
        // Returns null while the tabs view is not in the layout yet, which keeps selectTab's wait
        // polling.
        val tabs = driver.activity.findViewById<TabLayout>(com.elberex.core.R.id.tabs) ?: return null
        // A tab matches either by its own text or by any TextView inside its custom view.
        return (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }
            .firstOrNull { tab -> tab.text == title || tab.customView?.let { texts(it).contains(title) } == true }
    }

    private fun clickRow(text: String) = driver.click(driver.rowOf(text))

    /**
     * Searches every window root for shown RecyclerViews whose adapter is a CertificateAdapter. It
     * returns the first child row showing the name, or null while none does.
     */
    private fun certificateRow(name: String): View? = driver.roots().flatMap { lists(it) }
        .filter { it.adapter is CertificateAdapter }
        .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .firstOrNull { driver.shown(name, it) != null }

    /**
     * Searches depth-first: a hidden view cuts off its whole subtree, and the search does not
     * descend into a RecyclerView's children.
     */
    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Collects texts depth-first and, unlike lists(), includes hidden views.
     */
    private fun texts(view: View): List<String> = when {
        view is TextView -> listOfNotNull(view.text?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aCoursesScoresTimeAndScheduleOpen() {
        // The results list the courses that the catalogue has loaded.
        driver.openModule("Courses") { driver.screen() is LearnAndroidScreen }
        // Waits for the catalogue's calls to finish before moving to another module.
        driver.letTheAppsCallsEnd()
        driver.openFromTheMenu("Results") { driver.screen() is MainResultScreen }
        driver.tap("Welcome to the company")
        driver.waitUntil("the course's scores") { driver.screen() is StatScoresDualPaneScreen }

        // Tabs are tapped by their titles taken from resources, so the test follows any change to
        // those strings.
        driver.tap(driver.app.getString(R.string.myresults_stat_time_tab_text))
        driver.waitUntil("the course's time") { driver.screen() is StatTimeDualPaneScreen }
        driver.tap(driver.app.getString(R.string.myresults_stat_schedule_tab_text))
        driver.waitUntil("the course's schedule") { driver.screen() is StatScheduleDualPaneScreen }
    }
}
