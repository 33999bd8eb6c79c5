package com.elberex.rating

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.AppDriver
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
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

/** The rating part's jobs from the app's start: log in, open "Ratings" from the drawer, act on its screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class RatingJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun leaderboardListsTheUsersByPointsAndOpensOnesDetails() {
        openRatings("petrova", "secret2")
        // newbie holds the only badge of the overall rating (10 points), the others have none
        driver.waitUntil("the leaderboard") { shown("newbie") != null && shown("Ivan Ivanov") != null }
        val names = driver.texts().filter { it in listOf("newbie", "Ivan Ivanov", "Anna Petrova") }
        assertEquals(listOf("newbie", "Ivan Ivanov", "Anna Petrova"), names)

        tap("newbie")
        driver.waitUntil("newbie's details") { driver.screen() is DetalizationScreen && shown("Team player") != null }
    }

    @Test
    fun conditionsButtonShowsTheRatingsRules() {
        openRatings("petrova", "secret2")
        driver.waitUntil("the conditions button") { driver.activity.findViewById<View>(R.id.conditions)?.isShown == true }
        driver.activity.findViewById<View>(R.id.conditions).performClick()

        driver.waitUntil("the rules") {
            driver.screen() is ConditionsAndroidScreen && driver.texts().any { it.contains("Every badge of the rating's categories") }
        }
    }

    @Test
    fun openingANewBadgeClearsItsNewMark() {
        // the manager gives ivanov a badge: it is new to him until he opens it
        val manager = loggedIn("petrova", "secret2")
        post(manager, "achievements/badges/users/assign", """{"badge_id":1,"user_id":1,"comment":"Well done"}""")
        assertEquals(1, teamPlayerOf(loggedIn("ivanov", "secret1")).get("is_new").asInt)

        openRatings("ivanov", "secret1")
        tap("Ivan Ivanov")
        driver.waitUntil("ivanov's badges") { driver.screen() is DetalizationScreen && shown("Team player") != null }
        tap("Team player")

        driver.waitUntil("the new mark cleared on the server") { teamPlayerOf(loggedIn("ivanov", "secret1")).get("is_new").asInt == 0 }
    }

    private fun teamPlayerOf(client: OkHttpClient): JsonObject =
        get(client, "achievements/rating/1/user/1/details").getAsJsonArray("badges")
            .map { it.asJsonObject }.single { it.get("name").asString == "Team player" }

    // ---- driving the app ----

    private fun openRatings(login: String, password: String) {
        driver.start()
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.login).setText(login)
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.password).setText(password)
        driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter).performClick()
        // ivanov accepts the licence agreement first
        driver.waitUntil("the main screen's menu") {
            // no fingerprint sign-in
            shown("Not now")?.let { click(it) }
            driver.activity.findViewById<View>(com.elberex.authorization.R.id.agree)?.takeIf { it.isShown }?.performClick()
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { shown("Ratings") != null }
        }
        click(shown("Ratings")!!)
        driver.waitUntil("the leaderboard") {
            // the admin's blocking message is acknowledged first
            shown("I have read it")?.let { click(it) }
            driver.screen() is RatingAndroidScreen
        }
    }

    /** The shown text view whose text is [text], in the current activity. */
    private fun shown(text: String, view: View = driver.activity.window.decorView): TextView? = when {
        !view.isShown -> null
        view is TextView -> view.takeIf { it.text?.toString() == text }
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { shown(text, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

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

    private fun post(client: OkHttpClient, path: String, json: String) {
        val answer = call(client, path, json)
        assertTrue("$path: $answer", answer.has("success"))
    }

    private fun call(client: OkHttpClient, path: String, json: String?): JsonObject {
        val request = Request.Builder().url(api + path)
            .apply { if (json != null) post(json.toRequestBody("application/json".toMediaType())) }.build()
        return client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
