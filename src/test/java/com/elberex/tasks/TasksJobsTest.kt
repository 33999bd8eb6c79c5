package com.elberex.tasks

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.stubserver.StubServer
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.process.TasksDetailsScreen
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
import org.robolectric.shadows.ShadowDialog

/** The tasks part's jobs from the app's start: log in, open "Tasks" from the drawer, act on its screens. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class TasksJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun taskListShowsTheTasksOfTheUsersGroupsAndOpeningOneClearsItsNewMark() {
        openTasks("petrova", "secret2")
        driver.waitUntil("the task list") { shown("Equipment defect report") != null }
        assertTrue(driver.texts().containsAll(listOf("Shelf photo report", "Store visit checklist")))
        assertEquals(1, taskOnServer(3).get("is_new").asInt)

        tap("Equipment defect report")
        driver.waitUntil("the task's fields") { driver.screen() is TasksDetailsScreen && shown("What is wrong?") != null }
        driver.waitUntil("the new mark cleared on the server") { taskOnServer(3).get("is_new").asInt == 0 }
    }

    @Test
    fun fillingAndSendingATaskShowsItsCompletionText() {
        openTasks("petrova", "secret2")
        tap("Store visit checklist")
        driver.waitUntil("the task's fields") { driver.screen() is TasksDetailsScreen && shown("Date of the visit") != null }

        fieldOf("Date of the visit").performClick()
        driver.waitUntil("the date picker") { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // leaving the field has the server validate it
        fieldOf("Visitors during the visit").apply {
            requestFocus()
            setText("14")
            clearFocus()
        }
        tap("Shop window")
        driver.activity.findViewById<View>(R.id.send_button).performClick()

        driver.waitUntil("the completion screen") { driver.texts().contains("Thank you, the checklist is saved.") }
        val answer = get(loggedIn("petrova", "secret2"), "tasks/answers").getAsJsonArray("answers").single().asJsonObject
        assertEquals("Store visit checklist", answer.getAsJsonObject("task").get("name").asString)
    }

    @Test
    fun historyShowsTheAnswersAndOneAnswersDetails() {
        openTasks("ivanov", "secret1")
        tap(driver.app.getString(R.string.tasks_history_subsection_title_text))
        driver.waitUntil("the history") { shown("Shelf photo report") != null && shown("Store visit checklist") != null }

        tap("Shelf photo report")
        driver.waitUntil("the answer's details") {
            driver.screen() is HistoryTaskDetalizationScreen && driver.texts().contains("The photo is blurred, please take it again.")
        }
        // the reviewer's changed status is no longer news once seen
        driver.waitUntil("the changed status cleared on the server") {
            get(loggedIn("ivanov", "secret1"), "tasks/answers").get("meta").asJsonObject.get("has_changed_statuses").asInt == 0
        }
    }

    private fun taskOnServer(id: Int): JsonObject =
        get(loggedIn("petrova", "secret2"), "tasks").getAsJsonArray("tasks").map { it.asJsonObject }.single { it.get("id").asInt == id }

    // ---- driving the app ----

    private fun openTasks(login: String, password: String) {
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
                .let { shown("Tasks") != null }
        }
        click(shown("Tasks")!!)
        driver.waitUntil("the task list") { shown("Store visit checklist") != null }
    }

    /** The text field of the form row titled [title]. */
    private fun fieldOf(title: String): EditText {
        val row = generateSequence<View>(shown(title)!!) { it.parent as? View }.first { it.parent is RecyclerView }
        return all(row).filterIsInstance<EditText>().first()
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
