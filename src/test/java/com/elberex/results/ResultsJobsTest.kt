package com.elberex.results

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen
import com.elberex.results.screens.main.MainResultScreen
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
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

    private fun openResults() {
        driver.start()
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.login).setText("petrova")
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.password).setText("secret2")
        driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter).performClick()
        driver.waitUntil("the fingerprint offer") { driver.screen() is BiometricScreen }
        driver.activity.findViewById<View>(com.elberex.authorization.R.id.cancel_btn).performClick()
        driver.waitUntil("the drawer's Results item") {
            driver.activity is MainActivity && driver.activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { row(driver.activity.findViewById(com.elberex.R.id.menu), "Results") != null }
        }
        row(driver.activity.findViewById(com.elberex.R.id.menu), "Results")!!.performClick()
        // The admin's blocking news comes first: the user reads it.
        driver.waitUntil("the results screen") {
            shown(driver.activity.window.decorView, "I have read it")?.performClick()
            driver.screen() is MainResultScreen
        }
    }

    private fun selectTab(title: String) {
        driver.waitUntil("the $title tab") { tab(title) != null }
        tab(title)!!.view.performClick()
    }

    private fun tab(title: String): TabLayout.Tab? {
        val tabs = driver.activity.findViewById<TabLayout>(com.elberex.core.R.id.tabs) ?: return null
        return (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }
            .firstOrNull { tab -> tab.text == title || tab.customView?.let { texts(it).contains(title) } == true }
    }

    /** Clicks the list row (a RecyclerView child) that shows [text]. */
    private fun clickRow(text: String) {
        val row = lists(driver.activity.window.decorView).firstNotNullOfOrNull { row(it, text) }
        checkNotNull(row) { "no row shows $text; the screen shows ${driver.texts()}" }.performClick()
    }

    private fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.isShown && texts(it).any { t -> t.contains(text) } }

    /** The shown view with exactly [text], or null. */
    private fun shown(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shown(view.getChildAt(it), text) }
        else -> null
    }

    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View): List<String> = when {
        view is TextView -> listOfNotNull(view.text?.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
