/*
 * Drives the whole app under Robolectric through an AppDriver rule against a stub server. Each
 * test opens the messages module with a login, acts on views found by id or visible text, and
 * waits until a condition on the stub server or the screen holds. Server state is read through one
 * lazily logged-in session and small JSON helpers. Rows are found by text and mapped to their list
 * row, so their likes, comments or settings buttons can be clicked. Popup menus and bottom sheets
 * are reached through the window manager's view list, since they sit outside the activity's own
 * views.
 */
package com.elberex.message_chat

import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.main.MessagesMainScreen
import com.elberex.message_chat.screens.messages.comments.MessagesCommentsScreen
import com.elberex.message_chat.screens.news_feed.comments.FeedCommentsScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Messages, the news feed and support from the app's start: log in, open "Messages" from the drawer, act on its pages. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class MessageChatJobsTest {

    @get:Rule
    val driver = AppDriver()

    @Test
    fun anAdminMessageIsUnlikedAndCommented() {
        openMessages()
        driver.waitUntil("the messages") { rowContaining("Welcome to the learning portal!") != null }

        driver.click(rowContaining("Welcome to the learning portal!")!!.findViewById(R.id.likes))
        // A message's is_liked is read as an integer here, and reaching 0 after one click on likes
        // is what makes this an unlike.
        driver.waitUntil("the unlike") { messageOnServer(1).get("is_liked").asInt == 0 }

        driver.click(rowContaining("Welcome to the learning portal!")!!.findViewById(R.id.comments))
        // Waits for both the comments screen and an existing comment, so the input is ready before
        // anything is sent.
        driver.waitUntil("the comments") { driver.screen() is MessagesCommentsScreen && driver.shown("Thank you!") != null }
        send("Where do I find them?")

        driver.waitUntil("the comment on the server") {
            // A message comment's text sits directly on the comment object, unlike a post comment,
            // whose message sits under body.
            StubApi.get(petrova, "message/1/comments").getAsJsonArray("comments").any { it.asJsonObject.get("text").asString == "Where do I find them?" }
        }
    }

    @Test
    fun theBlockingMessageIsUnblockedWhenItIsRead() {
        // One blocking message exists for this account before the app is opened.
        assertEquals(1, blockingMessages())
        // the driver reads it as a user does: "I have read it" on the blocking screen before the messages page
        openMessages()

        // Only the server count is checked, and it must drop to 0 once the read is posted.
        driver.waitUntil("the message unblocked on the server") { blockingMessages() == 0 }
    }

    @Test
    fun aPostIsLikedAManagerPublishesNewsAndAPostIsCommented() {
        openMessages()
        driver.tap(driver.app.getString(R.string.messages_newsfeed_tab_name))
        driver.waitUntil("the feed") { rowContaining("Where shall we hold the summer party?") != null }

        driver.click(rowContaining("Where shall we hold the summer party?")!!.findViewById(R.id.likes))
        // Unlike a message's, a post's is_liked is a boolean; post 2 is found by id because the
        // feed holds several posts.
        driver.waitUntil("the like") { newsOnServer().first { it.get("id").asInt == 2 }.get("is_liked").asBoolean }

        view(R.id.actions).performClick()
        driver.waitUntil("the news editor") { driver.screen() is NewsEditScreen }
        (view(R.id.news_test_input) as EditText).setText("The canteen is open on Saturday")
        view(R.id.publish_button).performClick()

        driver.waitUntil("the post on the server") {
            newsOnServer().any { it.getAsJsonObject("body").get("text").asString == "The canteen is open on Saturday" }
        }
        // After publishing, the new post must show in the feed on the main screen, not only on the
        // server.
        driver.waitUntil("the new post in the feed") {
            driver.screen() is MessagesMainScreen && rowContaining("The canteen is open on Saturday") != null
        }

        // Waited for again because the feed is shown anew after publishing.
        driver.waitUntil("the first post") { rowContaining("Our team closed the quarter with record sales.") != null }
        driver.click(rowContaining("Our team closed the quarter with record sales.")!!.findViewById(R.id.comments))
        driver.waitUntil("the post's comments") { driver.screen() is FeedCommentsScreen && driver.shown("Great work!") != null }
        send("Thanks, team!")
        driver.waitUntil("the comment on the server") {
            StubApi.get(petrova, "news/item/1/comments").getAsJsonArray("comments")
                .any { it.asJsonObject.getAsJsonObject("body").get("message").asString == "Thanks, team!" }
        }
    }

    /**
     * Native graphics mode lets the test create and compress a real bitmap that the cropper then
     * works on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aManagerEditsHerPostAddingAnImageAndAFile() {
        openMessages()
        // Granted on the shadow application before the picker opens, so choosing from the gallery
        // does not stop at a permission request.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        driver.tap(driver.app.getString(R.string.messages_newsfeed_tab_name))
        driver.waitUntil("the feed") { rowContaining("Our team closed the quarter") != null }
        driver.click(rowContaining("Our team closed the quarter")!!.findViewById(R.id.settings))
        choose(driver.app.getString(R.string.messages_newsfeed_menu_edit_title))
        driver.waitUntil("the post in the editor") {
            // Waits until the input holds the post's existing text, so the new text replaces
            // loaded content instead of racing the load.
            driver.screen() is NewsEditScreen && (driver.view(R.id.news_test_input) as? EditText)?.text?.startsWith("Our team") == true
        }
        (view(R.id.news_test_input) as EditText).setText("Record sales: the photo and the report")

        view(R.id.image_stub_background).performClick()
        choose(driver.app.getString(com.elberex.core.R.string.profile_personal_data_choose_from_gallery_button_text))
        // The picker is answered with a 64 by 64 PNG written to the cache directory.
        driver.answerThePicker(File(driver.app.cacheDir, "team.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        })
        driver.waitUntil("the cropper") { driver.screen() is CropperAndroidScreen }
        // The crop is confirmed through the activity's menu item, after which the app returns to
        // the editor.
        shadowOf(driver.activity).clickMenuItem(R.id.crop_image_menu_crop)
        driver.waitUntil("the editor") { driver.screen() is NewsEditScreen }
        view(R.id.add_document_fab).performClick()
        driver.answerThePicker(File(driver.app.cacheDir, "report.txt").apply { writeText("Q2 report") })
        // The file name showing confirms the attachment was added before publishing.
        driver.waitFor("report.txt")
        view(R.id.publish_button).performClick()

        driver.waitUntil("the edited post on the server") {
            val body = newsOnServer().single { it.get("id").asInt == 1 }.getAsJsonObject("body")
            // The edited post must have the new text, exactly one image and one file whose url
            // ends in report.txt with size 9, the byte length of "Q2 report".
            body.get("text").asString == "Record sales: the photo and the report" && body.getAsJsonArray("images").size() == 1 &&
                body.getAsJsonArray("files").single().asJsonObject.let { it.get("url").asString.endsWith("report.txt") && it.get("size").asInt == 9 }
        }
    }

    @Test
    fun answeringASurveyCountsTheVote() {
        // Logs in with another account than the default, so the vote is cast by that user.
        openMessages("ivanov", "secret1")
        driver.tap(driver.app.getString(R.string.messages_newsfeed_tab_name))
        driver.tap("By the lake")

        driver.waitUntil("the vote on the server") {
            val survey = StubApi.get(StubApi.loggedIn("ivanov", "secret1"), "news/item/2").getAsJsonObject("body").getAsJsonObject("survey")
            // Tapping "By the lake" is expected to bring the count of answer 1 to 2.
            survey.getAsJsonArray("answers").map { it.asJsonObject }.single { it.get("id").asInt == 1 }.get("count").asInt == 2
        }
    }

    @Test
    fun aMessageToSupportIsSent() {
        openMessages()
        driver.tap(driver.app.getString(com.elberex.core.R.string.common_contact_us_text))
        driver.waitUntil("the support page") { driver.view(R.id.support_mail_field) != null }
        view(R.id.support_mail_field).performClick()
        driver.waitUntil("the form") { driver.screen() is ContactUsWriteScreen }

        view(R.id.subject).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).apply {
            listView.performItemClick(listView.getChildAt(0), 0, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        (view(R.id.message) as EditText).setText("The app does not show my certificate.")
        // Waits for the chosen subject to show in its field before sending from the menu.
        driver.waitUntil("the subject chosen") { (view(R.id.subject) as EditText).text.isNotEmpty() }
        shadowOf(driver.activity).clickMenuItem(R.id.send)

        // The count 24 both picks the plural form and fills the number into the auto-reply text.
        // After it shows, the screen must be the messages main screen again.
        driver.waitFor(driver.app.resources.getQuantityString(R.plurals.messages_contact_us_auto_reply_answer_text, 24, 24))
        assertEquals(MessagesMainScreen::class.java, driver.screen()?.javaClass)
    }

    @Test
    fun editingAPostRemovedMeanwhileShowsTheLoadError() {
        openMessages()
        driver.tap(driver.app.getString(R.string.messages_newsfeed_tab_name))
        driver.waitUntil("the feed") { rowContaining("Our team closed the quarter") != null }
        // the author removes the post from another device; the feed still shows it
        StubApi.call(petrova, "news/item/1/remove", null)
        driver.click(rowContaining("Our team closed the quarter")!!.findViewById(R.id.settings))
        choose(driver.app.getString(R.string.messages_newsfeed_menu_edit_title))
        // The editor opens but cannot load the removed post, so the download error text shows
        // while the screen stays the editor.
        driver.waitFor(driver.app.getString(R.string.common_download_error_alert_text))
        assertEquals(NewsEditScreen::class.java, driver.screen()?.javaClass)
    }

    /**
     * Lazy, so the stub login runs once per test instance on first use, and every server helper
     * reuses the session.
     */
    private val petrova by lazy { StubApi.loggedIn("petrova", "secret2") }

    /**
     * single fails unless exactly one message in the list has this id.
     */
    private fun messageOnServer(id: Int): JsonObject =
        StubApi.get(petrova, "messages").getAsJsonArray("messages").map { it.asJsonObject }.single { it.get("id").asInt == id }

    private fun blockingMessages(): Int = StubApi.get(petrova, "messages?scope=block").getAsJsonArray("messages").size()

    private fun newsOnServer(): List<JsonObject> = StubApi.get(petrova, "news").getAsJsonArray("news").map { it.asJsonObject }

    /**
     * The default credentials are those of the account the server helpers query; opening finishes
     * once the messages main screen shows.
     */
    private fun openMessages(login: String = "petrova", password: String = "secret2") =
        driver.openModule("Messages", login, password) { driver.screen() is MessagesMainScreen }

    /** The list row whose text holds [text] (a message's or post's body is longer than its first line). */
    private fun rowContaining(text: String): View? =
        driver.texts().firstOrNull { it.contains(text) }?.let { driver.rowOf(it) }

    /** Types [text] in the comments' input and sends it. */
    private fun send(text: String) {
        (view(com.elberex.core.R.id.input) as EditText).setText(text)
        view(com.elberex.core.R.id.send).performClick()
    }

    /** Taps [text] in a list of choices the app shows in a window of its own (a popup menu, a bottom sheet). */
    private fun choose(text: String) {
        // Popup menus and bottom sheets have windows of their own, so the views registered with
        // the window manager are read by reflection. Reversing them searches the newest window
        // first.
        fun shown() = (ReflectionHelpers.getField<List<View>>(ReflectionHelpers.callStaticMethod(
            Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews")).reversed().firstNotNullOfOrNull { driver.shown(text, it) }
        driver.waitUntil(text) { shown() != null }
        // shown is called again because the wait only tested its result.
        var row: View = shown()!!
        // Climbs from the text view to the list's direct child, since performItemClick needs that
        // child and its position.
        while (row.parent !is AdapterView<*>) row = row.parent as View
        (row.parent as AdapterView<*>).run { performItemClick(row, getPositionForView(row), 0) }
    }

    /**
     * Fails with the resource name and the visible texts, so a missing view reports what the
     * screen shows.
     */
    private fun view(id: Int): View =
        checkNotNull(driver.view(id)) { "no view ${driver.app.resources.getResourceEntryName(id)}; the screen shows ${driver.texts()}" }

    @Test
    fun anAdminMessagesBodyIsDrawnInAVisibleColour() {
        openMessages()
        driver.waitUntil("the messages") { rowContaining("Welcome to the learning portal!") != null }
        // The body is found by the full text that starts with the message's first line.
        val body = driver.shown(driver.texts().first { it.startsWith("Welcome to the learning portal!") })!!
        // A copy of the view's paint, so applying the spans to it leaves the view's own paint
        // unchanged.
        val paint = TextPaint(body.paint)
        (body.text as Spanned).getSpans(0, 1, CharacterStyle::class.java).forEach { it.updateDrawState(paint) }
        // After the character styles at the start of the body are applied, the colour must have a
        // nonzero alpha, so it is not fully transparent.
        assertNotEquals(0, Color.alpha(paint.color))
    }
}
