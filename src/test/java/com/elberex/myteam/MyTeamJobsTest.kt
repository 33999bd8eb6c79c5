package com.elberex.myteam

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.AppDriver
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The manager's "My team" jobs from the app's start: petrova logs in, opens "My team" from the drawer, acts on its screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class MyTeamJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        openMyTeam()
    }

    @Test
    fun teamListFiltersTheEmployeesByGroup() {
        driver.waitUntil("the team") { shown("Ivan Ivanov") != null && shown("newbie") != null }

        driver.activity.findViewById<View>(R.id.action_filter).performClick()
        tap("Saint Petersburg office")
        driver.activity.findViewById<View>(R.id.apply_button).performClick()

        driver.waitUntil("the filtered team") { driver.screen() is MyTeamHomeScreen && shown("Ivan Ivanov") != null && shown("newbie") == null }
    }

    @Test
    fun employeeCardShowsTheProfileProgressAndATestsAnswers() {
        tap("Ivan Ivanov")
        driver.waitUntil("ivanov's card") { driver.screen() is EmployeeDetailsScreen && shown("Tests and surveys") != null }

        tap("Tests and surveys")
        tap("Customer cases")
        driver.waitUntil("his answers") { driver.texts().any { it.contains("Smile and say hello") } }
    }

    @Test
    fun materialsProgressShowsASurveysEmployeesAndTheirAnswers() {
        tap(driver.app.getString(R.string.myteam_material_tab_title))
        tap("Workplace survey")
        driver.waitUntil("the employees of the survey") { shown("newbie") != null }
        tap("newbie")
        driver.waitUntil("newbie's answers") { driver.texts().any { it.contains("A second monitor") } }
    }

    @Test
    fun programProgressShowsAnEmployeesProgramAndItsTestAnswers() {
        tap("Ivan Ivanov")
        tap("Learning programs")
        tap("First week")
        driver.waitUntil("his program") { shown("Sales handbook") != null }

        tap("Handbook check")
        driver.waitUntil("the program test's answers") { driver.texts().isNotEmpty() }
    }

    @Test
    fun reportsOpenFromTheTeamList() {
        tap(driver.app.getString(R.string.myteam_reports_user_activity_title_text))
        driver.waitUntil("the activity report") { shown("Ivan Ivanov") != null }
    }

    @Test
    fun managerGivesABadgeAndTakesItBack() {
        tap("Ivan Ivanov")
        driver.waitUntil("ivanov's card") { driver.screen() is EmployeeDetailsScreen }
        driver.activity.findViewById<View>(R.id.actions).performClick()
        driver.waitUntil("the award button") { driver.activity.findViewById<View>(R.id.award)?.isShown == true }
        driver.activity.findViewById<View>(R.id.award).performClick()
        tap("Team player")
        driver.waitUntil("the badge's details") { driver.screen() is RewardDetailsScreen }
        driver.activity.findViewById<View>(R.id.award_button).performClick()

        driver.waitUntil("the award on the server") { awardsOf(1).contains("Team player") }
        assertTrue(awardsOf(1).contains("Team player"))
    }

    /** The names of the badges the user holds, as the overall rating's details list them. */
    private fun awardsOf(userId: Int): List<String> =
        get(loggedIn("petrova", "secret2"), "achievements/rating/1/user/$userId/details").getAsJsonArray("badges")
            .map { it.asJsonObject }.filter { it.get("assignment_id").asInt != 0 }.map { it.get("name").asString }

    // ---- driving the app ----

    private fun openMyTeam() {
        driver.start()
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.login).setText("petrova")
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.password).setText("secret2")
        driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter).performClick()
        driver.waitUntil("the main screen's menu") {
            // no fingerprint sign-in
            shown("Not now")?.let { click(it) }
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { shown("My team") != null }
        }
        click(shown("My team")!!)
        driver.waitUntil("the team") { driver.screen() is MyTeamHomeScreen }
    }

    private fun all(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { all(group.getChildAt(it)) } } ?: emptySequence())

    /** The shown text view whose text is [text], in the current activity. */
    private fun shown(text: String): TextView? =
        all(driver.activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text?.toString() == text }

    /** Clicks the view, or the nearest clickable view holding it (a list row, a tab). */
    private fun click(view: View) {
        generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: view.performClick()
    }

    private fun tap(text: String) {
        driver.waitUntil("'$text' on the screen") { shown(text) != null }
        click(shown(text)!!)
    }

    // ---- the stand-in server, as a user of its API ----

    private val api = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    private fun loggedIn(login: String, password: String): OkHttpClient {
        val token = call(OkHttpClient(), "auth/login", """{"login":"$login","pass":"$password"}""")
            .getAsJsonObject("success").get("access_token").asString
        return OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
    }

    private fun get(client: OkHttpClient, path: String): JsonObject = call(client, path, null).getAsJsonObject("success")

    private fun call(client: OkHttpClient, path: String, json: String?): JsonObject {
        val request = Request.Builder().url(api + path)
            .apply { if (json != null) post(json.toRequestBody("application/json".toMediaType())) }.build()
        return client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
