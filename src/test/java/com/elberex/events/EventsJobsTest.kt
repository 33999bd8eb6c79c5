package com.elberex.events

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.EventsHomeScreen
import com.elberex.events.screens.pdf.PdfAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.gson.JsonObject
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

/**
 * The events part's jobs from the app's start: log in, open "Events" from the drawer, act on its screens.
 * Waits here: the events list shows (with the seed's blocking message over it), then MainActivity's
 * onPrepareOptionsMenu hands EventsHomeView a menu without events_search (NPE in EventsAndroidView.prepareMenu:
 * the activity's menu was inflated before the pager's current page existed); and after a test that leaves the
 * app running, the next test's StubServer.reset() finds no server on the port (connection refused).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class EventsJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun theEventsTabListsDatedEventsAndThePlansTabTheUndatedOnes() {
        openEvents()
        driver.waitUntil("the events") { shown("Product launch webinar") != null && shown("Leadership masterclass") != null }
        assertTrue(shown("English course, spring intake") == null)

        tap(driver.app.getString(R.string.events_plans_subsection_title))
        driver.waitUntil("the plans") { shown("English course, spring intake") != null && shown("First aid certification") != null }
    }

    @Test
    fun joiningAndLeavingAnEventFromItsDetailsChangesTheUsersStatus() {
        openEvents()
        tap("Product launch webinar")
        driver.waitUntil("the event's details") { screen() is EventDetailsScreen && shown("What is new in the spring line and how to present it.") != null }
        // opening the event clears its new mark on the server
        driver.waitUntil("the new mark cleared") { eventOnServer(1).get("is_new").asInt == 0 }

        tap(driver.app.getString(R.string.events_participate_button_text))
        driver.waitUntil("the join") { eventOnServer(1).get("user_status").asInt == 2 }
        driver.waitUntil("the sign-off button") { shown(driver.app.getString(R.string.events_sign_off_button_text)) != null }

        tap(driver.app.getString(R.string.events_sign_off_button_text))
        driver.waitUntil("the leave") { eventOnServer(1).get("user_status").asInt == 0 }
        driver.waitUntil("the participate button again") { shown(driver.app.getString(R.string.events_participate_button_text)) != null }
    }

    @Test
    fun anEventsAttachmentOpensOnThePdfScreen() {
        openEvents()
        tap("Sales training: handling objections")
        tap("Sales training agenda.pdf")

        driver.waitUntil("the PDF screen") { screen() is PdfAndroidScreen }
        driver.waitUntil("the downloaded file") {
            driver.app.filesDir.parentFile!!.walk().any { it.isFile && it.name.endsWith("sales-agenda.pdf") && it.length() > 0 }
        }
    }

    @Test
    fun joiningAFullEventShowsTheLimitError() {
        openEvents()
        tap("Leadership masterclass")
        tap(driver.app.getString(R.string.events_participate_button_text))

        driver.waitUntil("the error") { shown(driver.app.getString(R.string.events_participants_limit_exceeded_9000_error_text)) != null }
        assertEquals(0, eventOnServer(6).get("user_status").asInt)
    }

    private fun eventOnServer(id: Int): JsonObject =
        get(loggedIn("petrova", "secret2"), "events?scope=events&limit=50").getAsJsonArray("events")
            .map { it.asJsonObject }.single { it.get("id").asInt == id }

    // ---- driving the app ----

    private fun openEvents() {
        driver.start()
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.login).setText("petrova")
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.password).setText("secret2")
        driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter).performClick()
        driver.waitUntil("the main screen's menu") {
            // ivanov accepts the licence agreement first; the fingerprint offer is declined
            driver.activity.findViewById<View>(com.elberex.authorization.R.id.agree)?.takeIf { it.isShown }?.performClick()
            driver.activity.findViewById<View>(com.elberex.authorization.R.id.cancel_btn)?.takeIf { it.isShown }?.performClick()
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { menuItem("Events") != null }
        }
        click(menuItem("Events")!!)
        driver.waitUntil("the events screen") { acknowledgeBlockingMessage(); screen() is EventsHomeScreen }
    }

    /** The seed's blocking message stands over every module until it is acknowledged, as a user does. */
    private fun acknowledgeBlockingMessage() {
        if (screen() is BlockingMessageScreen) shown("I have read it")?.let { click(it) }
    }

    /** The current screen of the module shown in the main activity. */
    private fun screen(): Screen<*, *, *, *, *>? = (driver.activity as? BaseModuleActivity)?.currentModuleRouter?.currentScreen

    private fun menuItem(title: String): TextView? =
        driver.activity.findViewById<RecyclerView>(com.elberex.R.id.menu)?.let { menu ->
            all(menu).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text?.toString() == title }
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
