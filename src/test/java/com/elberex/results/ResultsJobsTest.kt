package com.elberex.results

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.AppDriver
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen
import com.elberex.results.screens.main.MainResultScreen
import com.elberex.stubserver.StubServer
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Results, KPI and certificates from the app's start: petrova logs in, opens "Results" from the
 * drawer, and works in its learning, KPI and certificates tabs (KPI and certificates are tabs of
 * the results module, shown because the configuration lists the "kpi" and "certificates" modules).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class ResultsJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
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

    private fun openResults() = driver.openModule("Results") { driver.screen() is MainResultScreen }

    private fun selectTab(title: String) {
        driver.waitUntil("the $title tab") { tab(title) != null }
        tab(title)!!.view.performClick()
    }

    private fun tab(title: String): TabLayout.Tab? {
        val tabs = driver.activity.findViewById<TabLayout>(com.elberex.core.R.id.tabs) ?: return null
        return (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }
            .firstOrNull { tab -> tab.text == title || tab.customView?.let { texts(it).contains(title) } == true }
    }

    private fun clickRow(text: String) = driver.click(driver.rowOf(text))

    private fun texts(view: View): List<String> = when {
        view is TextView -> listOfNotNull(view.text?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
