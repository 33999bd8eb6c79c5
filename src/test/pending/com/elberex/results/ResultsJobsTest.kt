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
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen
import com.elberex.results.screens.main.MainResultScreen
import com.elberex.results.screens.test_scores.TestScoresScreen
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/*
 * PENDING (do not pass yet): learningResults... — the app lists petrova's passed "Product knowledge"
 * attempt under "Not yet passed" (no "Passed (1)" group), to be looked into; certificates... — the
 * certificates tab showed "No certificates yet" after the attempt was posted (the shared stand-in on
 * port 18080 may have been another helper's copy at the time). The KPI test passes and lives in
 * src/test/java.
 */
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
    private val base = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun learningResultsListThePassedTestAndOpenItsScores() {
        passProductKnowledgeOnTheServer()
        openResults()

        driver.waitUntil("the passed group") { driver.texts().contains("Passed (1)") }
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

        driver.waitUntil("the certificate") { driver.texts().contains("Product knowledge") }
        clickRow("Product knowledge")

        driver.waitUntil("the certificate's picture") {
            val screen = driver.screen() as? CertificateAndroidScreen
            screen != null && screen.presenter.isDownloaded
        }
    }

    /** petrova's earlier attempt at "Product knowledge" with every answer right, as the app posts it. */
    private fun passProductKnowledgeOnTheServer() {
        val http = OkHttpClient()
        val login = http.newCall(
            Request.Builder().url(base + "auth/login")
                .post("""{"login":"petrova","pass":"secret2"}""".toRequestBody(JSON)).build()
        ).execute().body!!.string()
        val token = JsonParser.parseString(login).asJsonObject.getAsJsonObject("success").get("access_token").asString
        val now = System.currentTimeMillis() / 1000
        val attempt = """{"tests":[{"id":1,"current_turn":1,"completed":1,"start_time":${now - 300},
            "complete_date":$now,"timestamp":$now,"user_results":[
            {"id":11,"user_answers":[{"id":111,"correct":1},{"id":112,"correct":0}]},
            {"id":12,"user_answers":[{"id":121,"correct":1},{"id":122,"correct":1},{"id":123,"correct":0}]}]}]}"""
        val sent = http.newCall(
            Request.Builder().url(base + "evaluations/tests/update-statistic").header("Authorization", "Bearer $token")
                .post(attempt.toRequestBody(JSON)).build()
        ).execute()
        assertEquals(200, sent.code)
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

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
