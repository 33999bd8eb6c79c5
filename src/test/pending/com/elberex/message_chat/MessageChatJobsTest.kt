package com.elberex.message_chat

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.main.MessagesMainScreen
import com.elberex.message_chat.screens.messages.comments.MessagesCommentsScreen
import com.elberex.message_chat.screens.news_feed.comments.FeedCommentsScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.screen.base.AndroidView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** Messages, the news feed and support from the app's start: log in, open "Messages" from the drawer, act on its pages. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class MessageChatJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun anAdminMessageIsUnlikedAndCommented() {
        openMessages()
        driver.waitUntil("the messages") { shownContaining("Welcome to the learning portal!") != null }

        click(rowOf("Welcome to the learning portal!").findViewById(R.id.likes))
        driver.waitUntil("the unlike") { messageOnServer(1).get("is_liked").asInt == 0 }

        click(rowOf("Welcome to the learning portal!").findViewById(R.id.comments))
        driver.waitUntil("the comments") { screen() is MessagesCommentsScreen && shown("Thank you!") != null }
        viewOf(com.elberex.core.R.id.input).let { it as EditText }.setText("Where do I find them?")
        viewOf(com.elberex.core.R.id.send).performClick()

        driver.waitUntil("the comment on the server") {
            get(petrova, "message/1/comments").getAsJsonArray("comments").any { it.asJsonObject.get("text").asString == "Where do I find them?" }
        }
    }

    @Test
    fun aBlockingMessageStaysUntilItIsAcknowledged() {
        openMessages(acknowledge = false)
        driver.waitUntil("the blocking message") { screen() is BlockingMessageScreen && shown("I have read it") != null }

        tap("I have read it")
        driver.waitUntil("the message unblocked") { get(petrova, "messages?scope=block").getAsJsonArray("messages").size() == 0 }
        driver.waitUntil("the messages page") { screen() is MessagesMainScreen }
    }

    @Test
    fun theFeedsPostsAreLikedAndCommentedAndAManagerPublishesNews() {
        openMessages()
        tap(driver.app.getString(R.string.messages_newsfeed_tab_name))
        driver.waitUntil("the feed") { shownContaining("Where shall we hold the summer party?") != null }

        click(rowOf("Where shall we hold the summer party?").findViewById(R.id.likes))
        driver.waitUntil("the like") { newsOnServer().first { it.get("id").asInt == 2 }.get("is_liked").asBoolean }

        click(rowOf("Our team closed the quarter with record sales.").findViewById(R.id.comments))
        driver.waitUntil("the post's comments") { screen() is FeedCommentsScreen && shown("Great work!") != null }
        viewOf(com.elberex.core.R.id.input).let { it as EditText }.setText("Thanks, team!")
        viewOf(com.elberex.core.R.id.send).performClick()
        driver.waitUntil("the comment on the server") {
            get(petrova, "news/item/1/comments").getAsJsonArray("comments").any { it.asJsonObject.getAsJsonObject("body").get("message").asString == "Thanks, team!" }
        }
        driver.activity.onBackPressed()

        driver.waitUntil("the feed again") { screen() is MessagesMainScreen }
        viewOf(R.id.actions).performClick()
        driver.waitUntil("the news editor") { screen() is NewsEditScreen }
        viewOf(R.id.news_test_input).let { it as EditText }.setText("The canteen is open on Saturday")
        viewOf(R.id.publish_button).performClick()

        driver.waitUntil("the new post in the feed") { screen() is MessagesMainScreen && shownContaining("The canteen is open on Saturday") != null }
        assertTrue(newsOnServer().any { it.getAsJsonObject("body").get("text").asString == "The canteen is open on Saturday" })
    }

    @Test
    fun answeringASurveyCountsTheVote() {
        openMessages("ivanov", "secret1")
        tap(driver.app.getString(R.string.messages_newsfeed_tab_name))
        tap("By the lake")

        driver.waitUntil("the vote on the server") {
            val survey = get(loggedIn("ivanov", "secret1"), "news/item/2").getAsJsonObject("body").getAsJsonObject("survey")
            survey.getAsJsonArray("answers").map { it.asJsonObject }.single { it.get("id").asInt == 1 }.get("count").asInt == 2
        }
    }

    @Test
    fun aMessageToSupportIsSent() {
        openMessages()
        tap(driver.app.getString(com.elberex.core.R.string.common_contact_us_text))
        viewOf(R.id.support_mail_field).performClick()
        driver.waitUntil("the form") { screen() is ContactUsWriteScreen }

        viewOf(R.id.subject).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).apply {
            listView.performItemClick(listView.getChildAt(0), 0, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        viewOf(R.id.message).let { it as EditText }.setText("The app does not show my certificate.")
        shadowOf(driver.activity).clickMenuItem(R.id.send)

        val sent = driver.app.resources.getQuantityString(R.plurals.messages_contact_us_auto_reply_answer_text, 24, 24)
        driver.waitUntil("the confirmation") { shown(sent) != null }
        assertEquals(screen()?.javaClass, MessagesMainScreen::class.java)
    }

    private val petrova by lazy { loggedIn("petrova", "secret2") }

    private fun messageOnServer(id: Int): JsonObject =
        get(petrova, "messages").getAsJsonArray("messages").map { it.asJsonObject }.single { it.get("id").asInt == id }

    private fun newsOnServer(): List<JsonObject> = get(petrova, "news").getAsJsonArray("news").map { it.asJsonObject }

    // ---- driving the app ----

    private fun openMessages(login: String = "petrova", password: String = "secret2", acknowledge: Boolean = true) {
        driver.start()
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.login).setText(login)
        driver.activity.findViewById<ElberexEditText>(com.elberex.authorization.R.id.password).setText(password)
        driver.activity.findViewById<View>(com.elberex.authorization.R.id.enter).performClick()
        driver.waitUntil("the main screen's menu") {
            // ivanov accepts the licence agreement first; the fingerprint offer is declined
            driver.activity.findViewById<View>(com.elberex.authorization.R.id.agree)?.takeIf { it.isShown }?.performClick()
            driver.activity.findViewById<View>(com.elberex.authorization.R.id.cancel_btn)?.takeIf { it.isShown }?.performClick()
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { menuItem("Messages") != null }
        }
        click(menuItem("Messages")!!)
        driver.waitUntil("the messages screen") {
            if (acknowledge) acknowledgeBlockingMessage()
            screen() is MessagesMainScreen || !acknowledge && screen() is BlockingMessageScreen
        }
    }

    /** The seed's blocking message stands over every module until it is acknowledged, as a user does. */
    private fun acknowledgeBlockingMessage() {
        if (screen() is BlockingMessageScreen) shown("I have read it")?.let { click(it) }
    }

    /** The current screen of the module shown in the main activity. */
    private fun screen(): Screen<*, *, *, *, *>? = (driver.activity as? BaseModuleActivity)?.currentModuleRouter?.currentScreen

    /** The view [id] of the current screen. */
    private fun viewOf(id: Int): View = (screen()!!.getView() as AndroidView<*>).root.findViewById(id)

    /** The list row showing [text]. */
    private fun rowOf(text: String): View =
        generateSequence<View>(shownContaining(text)!!) { it.parent as? View }.first { it.parent is RecyclerView }

    private fun menuItem(title: String): TextView? =
        driver.activity.findViewById<RecyclerView>(com.elberex.R.id.menu)?.let { menu ->
            all(menu).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text?.toString() == title }
        }

    private fun all(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { all(group.getChildAt(it)) } } ?: emptySequence())

    private fun texts(): Sequence<TextView> = all(driver.activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }

    /** The shown text view whose text is [text], in the current activity. */
    private fun shown(text: String): TextView? = texts().firstOrNull { it.text?.toString() == text }

    private fun shownContaining(text: String): TextView? = texts().firstOrNull { it.text?.toString()?.contains(text) == true }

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
