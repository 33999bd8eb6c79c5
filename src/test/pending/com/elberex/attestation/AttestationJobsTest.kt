package com.elberex.attestation

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.AppDriver
import com.elberex.R
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The tests', interviews' and competency assessments' jobs, from the app's start: log in, open "Tests and surveys". */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class AttestationJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.start()
        openModule("Tests and surveys")
    }

    @Test
    fun homeShowsTestsByLevelAndTabsForInterviewsAndCompetencies() {
        waitFor("Basics", "Product knowledge", "Advanced", "Customer cases")

        click(tabTitle(1))
        waitFor("Workplace survey")
        click(tabTitle(2))
        waitFor("Sales competencies")
    }

    @Test
    fun aTestIsTakenAndItsResultReachesTheServer() {
        click("Product knowledge")
        tap(R.id.button_start)
        click("Basic")
        tap(R.id.button_check_active)
        tap(R.id.button_continue)
        click("Shops")
        click("Online")
        tap(R.id.button_check_active)
        tap(R.id.button_test_finish)

        driver.waitUntil("the test's result screen") { driver.texts().contains("Perfect") }
        driver.waitUntil("the result on the server") { stat("evaluations/tests/statistic", "tests", 1) != null }
    }

    @Test
    fun anInterviewIsAnsweredAndItsAnswersReachTheServer() {
        click(tabTitle(1))
        click("Workplace survey")
        tap(R.id.button_start)
        click("Yes")
        tap(R.id.right)
        waitFor("What would you change?")
        editNear("What would you change?").setText("A second screen")
        tap(R.id.check)

        driver.waitUntil("the interview's result screen") { shown(R.id.test_end) }
        driver.waitUntil("the answers on the server") { stat("evaluations/interviews/statistic", "interviews", 1) != null }
    }

    @Test
    fun aCompetencyAssessmentIsTakenAndItsResultReachesTheServer() {
        click(tabTitle(2))
        click("Sales competencies")
        tap(R.id.button_start)
        if (shown(R.id.start)) tap(R.id.start)
        click("Listen")
        tap(R.id.button_check_active)
        tap(R.id.button_continue)
        click("Basic")
        tap(R.id.button_check_active)
        tap(R.id.button_test_finish)

        driver.waitUntil("the competencies' result") { shown(R.id.best_list) }
        driver.waitUntil("the result on the server") { stat("competencies/tests/stat", "tests", 1) != null }
    }

    // --- a user's steps on the screen

    private fun openModule(title: String) {
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(R.id.login).setText("petrova")
        driver.activity.findViewById<ElberexEditText>(R.id.password).setText("secret2")
        driver.activity.findViewById<View>(R.id.enter).performClick()
        driver.waitUntil("the fingerprint offer") { driver.screen() is BiometricScreen }
        driver.activity.findViewById<View>(R.id.cancel_btn).performClick()
        driver.waitUntil("'$title' in the drawer menu") {
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { find(title) != null }
        }
        click(title)
    }

    /** Clicks the view a user would tap to hit the text: the nearest clickable one holding it. */
    private fun click(text: String) {
        waitFor(text)
        clickable(find(text)!!).performClick()
    }

    private fun clickable(view: View): View =
        if (view.isClickable || view.hasOnClickListeners()) view else clickable(view.parent as View)

    private fun waitFor(vararg texts: String) = driver.waitUntil(texts.joinToString()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The seeded admin message (its unblock text) blocks the main screen until the user has read it.
        find("I have read it")?.let { clickable(it).performClick() }
        texts.all { find(it) != null }
    }

    private fun shown(id: Int) = view(id)?.isShown == true

    /** The shown view with the id, in an open dialog first, then in the activity. */
    private fun view(id: Int): View? = listOfNotNull(
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, driver.activity.window.decorView
    ).firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }

    /** The shown view with exactly the text, in an open dialog first, then in the activity. */
    private fun find(text: String): TextView? = listOfNotNull(
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, driver.activity.window.decorView
    ).firstNotNullOfOrNull { find(text, it) }

    private fun find(text: String, view: View): TextView? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(text, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun finalTestStart(): View? = find(driver.app.getString(R.string.learn_course_pass_button))

    /** Taps a button once it is shown; RxView's one-second throttle on the test buttons is let pass first. */
    private fun tap(id: Int) {
        driver.waitUntil("the button ${driver.app.resources.getResourceEntryName(id)}") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shown(id) && view(id)!!.isEnabled
        }
        Thread.sleep(1100)
        view(id)!!.performClick()
    }

    /** The text field on the same page as the text (the nearest one around it). */
    private fun editNear(text: String): EditText {
        var view: View = find(text)!!
        while (true) {
            view = view.parent as View
            edit(view)?.let { return it }
        }
    }

    private fun edit(view: View): EditText? = when {
        !view.isShown -> null
        view is EditText -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { edit(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** The title of the home screen's tab at position (tests, interviews, competencies). */
    private fun tabTitle(position: Int): String {
        driver.waitUntil("the tabs") { tabs() != null }
        return tabs()!!.getTabAt(position)!!.customView!!.findViewById<TextView>(R.id.tab_title).text.toString()
    }

    private fun tabs(view: View = driver.activity.window.decorView): TabLayout? = when {
        !view.isShown -> null
        view is TabLayout -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { tabs(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    // --- the stand-in server's store, read as petrova through the API

    private fun stat(path: String, key: String, id: Int): JsonObject? =
        server(path).getAsJsonObject("success").getAsJsonArray(key)
            .map(JsonElement::getAsJsonObject).firstOrNull { it.get("id").asInt == id }

    private fun server(path: String): JsonObject {
        val request = Request.Builder().url(api + path).header("Authorization", "Bearer $token").build()
        return JsonParser.parseString(http.newCall(request).execute().body!!.string()).asJsonObject
    }

    private val http = OkHttpClient()
    private val api = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"
    private val token by lazy {
        val login = """{"login":"petrova","pass":"secret2"}""".toRequestBody("application/json".toMediaType())
        val tokens = http.newCall(Request.Builder().url(api + "auth/login").post(login).build()).execute().body!!.string()
        Regex("\"access_token\"\\s*:\\s*\"([^\"]+)\"").find(tokens)!!.groupValues[1]
    }
}
