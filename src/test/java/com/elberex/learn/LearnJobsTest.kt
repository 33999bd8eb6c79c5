package com.elberex.learn

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.R
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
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

/** The courses' jobs, from the app's start: log in, open "Courses" from the drawer, do the job. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class LearnJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.start()
        openModule("Courses")
    }

    @Test
    fun catalogueShowsTheCategoriesAndTheirCourses() {
        waitFor("Onboarding", "Welcome to the company", "Products", "Price list")
    }

    @Test
    fun aCourseLinkOpensInTheBrowserAndItsStatisticReachesTheServer() {
        click("Price list")
        waitFor("Online price list")

        rowOf("Online price list").findViewById<View>(R.id.btn_action).performClick()

        val opened = shadowOf(driver.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://127.0.0.1:18080/api/v1/trainings/files/prices.pdf", opened.dataString)
        driver.waitUntil("the statistic on the server") { statistic(2)?.get("link")?.isJsonObject == true }
    }

    @Test
    fun anInVideoQuestionIsAnsweredFromTheMaterialsInteractions() {
        click("Welcome to the company")
        waitFor("Our history")

        rowOf("Our history").findViewById<View>(R.id.item_menu).performClick()
        waitFor("When was the company founded?")
        rowOf("When was the company founded?").findViewById<View>(R.id.btn_action).performClick()
        click("1998")
        tap(R.id.check_test)

        driver.waitUntil("the points for the right answer") { shown(R.id.scores_text) }
    }

    @Test
    fun theFinalTestIsPassedAndItsResultReachesTheServer() {
        click("Welcome to the company")
        click(driver.app.getString(R.string.learn_course_pass_button))
        click(driver.app.getString(R.string.learn_course_start_button))

        click("The customer")
        tap(R.id.right)
        click("Moscow")
        click("Saint Petersburg")
        tap(R.id.check)

        driver.waitUntil("the final test on the server") { statistic(1)?.get("final_test")?.isJsonObject == true }
        assertEquals(100, statistic(1)!!.getAsJsonObject("final_test").get("percent").asInt)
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

    /** The list row (the RecyclerView's child) that shows the text. */
    private fun rowOf(text: String): View {
        var view: View = find(text)!!
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** Taps a button once it is shown and enabled. */
    private fun tap(id: Int) {
        driver.waitUntil("the button ${driver.app.resources.getResourceEntryName(id)}") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shown(id) && view(id)!!.isEnabled
        }
        view(id)!!.performClick()
    }

    // --- the stand-in server's store, read as petrova through the API

    private fun statistic(trainingId: Int): JsonObject? =
        server("trainings/statistic").getAsJsonArray("success")
            .map(JsonElement::getAsJsonObject).firstOrNull { it.get("id").asInt == trainingId }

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
