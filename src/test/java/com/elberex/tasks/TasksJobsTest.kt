package com.elberex.tasks

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.process.TasksDetailsScreen
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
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

    @get:Rule
    val driver = AppDriver()

    @Test
    fun taskListShowsTheTasksOfTheUsersGroupsAndOpeningOneClearsItsNewMark() {
        openTasks("petrova", "secret2")
        driver.waitFor("Equipment defect report")
        assertTrue(driver.texts().containsAll(listOf("Shelf photo report", "Store visit checklist")))
        assertEquals(1, taskOnServer(3).get("is_new").asInt)

        driver.tap("Equipment defect report")
        driver.waitUntil("the task's fields") { driver.screen() is TasksDetailsScreen && driver.shown(required("What is wrong?")) != null }
        driver.waitUntil("the new mark cleared on the server") { taskOnServer(3).get("is_new").asInt == 0 }
    }

    @Test
    fun fillingAndSendingATaskShowsItsCompletionText() {
        openTasks("petrova", "secret2")
        driver.tap("Store visit checklist")
        driver.waitUntil("the task's fields") { driver.screen() is TasksDetailsScreen && driver.shown(required("Date of the visit")) != null }

        fieldOf(required("Date of the visit")).performClick()
        driver.waitUntil("the date picker") { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // leaving the field has the server validate it
        fieldOf(required("Visitors during the visit")).apply {
            requestFocus()
            setText("14")
            clearFocus()
        }
        driver.tap("Shop window")
        driver.activity.findViewById<View>(R.id.send_button).performClick()

        driver.waitUntil("the completion screen") { driver.texts().contains("Thank you, the checklist is saved.") }
        val answer = StubApi.get(StubApi.loggedIn("petrova", "secret2"), "tasks/answers").getAsJsonArray("answers").single().asJsonObject
        assertEquals("Store visit checklist", answer.getAsJsonObject("task").get("name").asString)
    }

    @Test
    fun historyShowsTheAnswersAndOneAnswersDetails() {
        openTasks("ivanov", "secret1")
        driver.tap(driver.app.getString(R.string.tasks_history_subsection_title_text))
        driver.waitFor("Shelf photo report", "Store visit checklist")

        // the task list behind shows the same names: the answer's row is the one with its status
        driver.tap(driver.app.getString(R.string.common_not_done_status_text))
        driver.waitUntil("the answer's details") {
            driver.screen() is HistoryTaskDetalizationScreen && driver.texts().contains("The photo is blurred, please take it again.")
        }
        // the reviewer's changed status is no longer news once seen
        driver.waitUntil("the changed status cleared on the server") {
            StubApi.get(StubApi.loggedIn("ivanov", "secret1"), "tasks/answers").getAsJsonObject("meta").get("has_changed_statuses").asInt == 0
        }
    }

    private fun taskOnServer(id: Int): JsonObject =
        StubApi.get(StubApi.loggedIn("petrova", "secret2"), "tasks").getAsJsonArray("tasks").map { it.asJsonObject }.single { it.get("id").asInt == id }

    private fun openTasks(login: String, password: String) =
        driver.openModule("Tasks", login, password) { driver.shown("Store visit checklist") != null }

    /** A required field's title: its name and a red star after a no-break space. */
    private fun required(name: String) = "$name\u00A0*"

    /** The text field of the form row titled [title]. */
    private fun fieldOf(title: String): EditText = editIn(driver.rowOf(title))!!

    private fun editIn(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editIn(group.getChildAt(it)) } }
}
