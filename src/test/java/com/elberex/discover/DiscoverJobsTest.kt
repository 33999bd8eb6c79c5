package com.elberex.discover

import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The discover feed's jobs, from the app's start: log in, open "Discover" from the drawer, do the job. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class DiscoverJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.start()
        openModule("Discover")
    }

    @Test
    fun feedShowsTheCategoriesAsTabsAndTheirCards() {
        waitFor(driver.app.getString(R.string.common_all_text), "Company news", "Product tips",
            "Welcome to the team", "New store opening", "Window display ideas")
    }

    @Test
    fun openingACardRecordsTheViewAndALikeIsStored() {
        click("Window display ideas")
        driver.waitUntil("the card's details") { shown(R.id.frame_likes) }
        driver.waitUntil("the view on the server") { card(4).get("is_viewed").asInt == 1 }

        view(R.id.frame_likes)!!.performClick()

        driver.waitUntil("the like on the server") { card(4).get("is_liked").asInt == 1 }
        assertEquals(1, card(4).get("likes").asInt)
    }

    @Test
    fun commentsOfACardAreReadAndANewOneIsAdded() {
        click("New store opening")
        driver.waitUntil("the card's details") { shown(R.id.frame_comments) }
        view(R.id.frame_comments)!!.performClick()
        waitFor("Which day does it open?")

        driver.activity.findViewById<EditText>(R.id.input).setText("On Monday")
        view(R.id.send)!!.performClick()

        waitFor("On Monday")
        driver.waitUntil("the comment on the server") { card(2).get("count_comments").asInt == 2 }
    }

    @Test
    fun searchFiltersTheCardsFromItsThirdLetterOn() {
        waitFor("Welcome to the team")
        val search = menuItem(R.id.search).apply { expandActionView() }.actionView as SearchView

        search.setQuery("store", false)
        driver.waitUntil("only the matching card") { !driver.texts().contains("Welcome to the team") }
        assertTrue(driver.texts().contains("New store opening"))

        search.setQuery("st", false)
        waitFor("Welcome to the team", "New store opening")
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

    /** An item of the options menu the activity shows in its toolbar. */
    private fun menuItem(id: Int): MenuItem {
        driver.waitUntil("the menu item ${driver.app.resources.getResourceEntryName(id)}") { toolbarItem(id) != null }
        return toolbarItem(id)!!
    }

    private fun toolbarItem(id: Int, view: View = driver.activity.window.decorView): MenuItem? = when (view) {
        is Toolbar -> view.menu.findItem(id)
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { toolbarItem(id, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    // --- the stand-in server's store, read as petrova through the API

    private fun card(id: Int): JsonObject =
        server("discovers").getAsJsonObject("success").getAsJsonArray("categories")
            .flatMap { it.asJsonObject.getAsJsonArray("discovers") }
            .map(JsonElement::getAsJsonObject).first { it.get("id").asInt == id }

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
