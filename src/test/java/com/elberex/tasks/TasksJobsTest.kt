/*
 * Drives the whole app under Robolectric through AppDriver. Each test logs in and opens the tasks
 * section through openTasks, works its screens by tapping texts and views, then checks the result
 * twice: on screen, and on the StubServer through StubApi calls made with a login of their own.
 * Outcomes that appear only after a screen opens or a server call returns are polled with
 * waitUntil instead of being asserted at once. required, fieldOf and editIn find form fields by
 * the titles their rows show, and answerFields reads back what was actually sent.
 */
package com.elberex.tasks

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.core.screens.barcode.BarCodeScannerScreen
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.process.TasksDetailsScreen
import com.elberex.stubserver.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.io.File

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
        // Read before the task is opened, so the later wait for 0 shows that opening it is what
        // cleared the mark.
        assertEquals(1, taskOnServer(3).get("is_new").asInt)

        driver.tap("Equipment defect report")
        driver.waitUntil("the task's fields") { driver.screen() is TasksDetailsScreen && driver.shown(required("What is wrong?")) != null }
        // Polled rather than asserted, because the mark clears on the server some time after the
        // details screen appears.
        driver.waitUntil("the new mark cleared on the server") { taskOnServer(3).get("is_new").asInt == 0 }
    }

    @Test
    fun fillingAndSendingATaskShowsItsCompletionText() {
        openTasks("petrova", "secret2")
        driver.tap("Store visit checklist")
        driver.waitUntil("the task's fields") { driver.screen() is TasksDetailsScreen && driver.shown(required("Date of the visit")) != null }

        // Tapping the date field opens a DatePickerDialog. Its positive button accepts the date
        // the picker starts on, so the test works on whatever day it runs.
        fieldOf(required("Date of the visit")).performClick()
        driver.waitUntil("the date picker") { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // leaving the field has the server validate it
        fieldOf(required("Visitors during the visit")).apply {
            requestFocus()
            setText("14")
            // Without this clearFocus the field is never left, so the validation call would not be
            // made.
            clearFocus()
        }
        driver.tap("Shop window")
        // the dropdown list opens on its own screen
        fieldOf("Store format").performClick()
        driver.tap("Shop")
        // Closes the dropdown's own screen with the option chosen, which takes the app back to the
        // form.
        driver.view(R.id.done_btn)!!.performClick()
        // the scanner is the camera: the code it reads is handed over as it hands it
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA)
        driver.waitUntil("the form") { driver.screen() is TasksDetailsScreen && driver.shown("Product barcode") != null }
        driver.rowOf("Product barcode").findViewById<View>(R.id.action_container).performClick()
        driver.waitUntil("the scanner") { driver.screen() is BarCodeScannerScreen }
        (driver.screen() as BarCodeScannerScreen).presenter.onCodeScanned("4601234567893")
        driver.waitUntil("the scanned code") { driver.screen() is TasksDetailsScreen && driver.shown("4601234567893") != null }
        // Sent only after every required field has a value: the date, the visitor count and the
        // barcode.
        driver.activity.findViewById<View>(R.id.send_button).performClick()

        driver.waitUntil("the completion screen") { driver.texts().contains("Thank you, the checklist is saved.") }
        val fields = answerFields("Store visit checklist")
        // Read back from the server, not from the screen. The option tapped comes back as the only
        // entry of field 26's option_ids, and single fails if there is none or more than one.
        assertEquals(262, fields.getValue(26).getAsJsonArray("option_ids").single().asInt)
        assertEquals("4601234567893", fields.getValue(27).get("value").asString)
    }

    @Test
    fun aFileAttachedToATaskIsUploadedUnderItsProgressDialogAndSent() {
        openTasks("petrova", "secret2")
        driver.tap("Equipment defect report")
        driver.waitUntil("the task's fields") { driver.screen() is TasksDetailsScreen && driver.shown(required("What is wrong?")) != null }
        // Granted before the file choice starts, so picking the file goes ahead without a
        // permission request.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Its 32 bytes are compared with the file_size the server stored, at the end of the test.
        val file = File(driver.app.cacheDir, "defect.txt").apply { writeText("The grinder jams after two cups.") }

        // Tapping the file row opens a list of choices, and the test clicks the first entry that
        // contains the choose-file text.
        driver.click(driver.rowOf(required("Photo or video of the defect")))
        val chooseFile = driver.app.getString(com.elberex.core.R.string.common_choose_file_button_text)
        driver.waitFor(chooseFile)
        shadowOf(driver.view(R.id.list) as ListView).clickFirstItemContainingText(chooseFile)
        // The app asks for the file through a system chooser, as the action of the intent
        // answerThePicker returns shows.
        assertEquals(Intent.ACTION_CHOOSER, driver.answerThePicker(file).action)
        // The file's name appears in the row once the pick has come back to the form.
        driver.waitFor("defect.txt")
        fieldOf(required("What is wrong?")).setText("The grinder jams")
        driver.activity.findViewById<View>(R.id.send_button).performClick()

        driver.waitUntil("the completion screen") { driver.texts().contains("The report was sent to the service team.") }
        // By now the progress dialog may have been closed, so every dialog ever shown is searched
        // for an upload_progress bar that reached 100.
        assertTrue(ShadowDialog.getShownDialogs().any { it.findViewById<ProgressBar>(R.id.upload_progress)?.progress == 100 })
        val sent = answerFields("Equipment defect report").getValue(31)
        // Only the .txt ending of the stored value is checked; the size must equal the 32 bytes
        // written.
        assertTrue(sent.get("value").asString.endsWith(".txt"))
        assertEquals(file.length(), sent.get("file_size").asLong)
    }

    @Test
    fun historyShowsTheAnswersAndOneAnswersDetails() {
        openTasks("ivanov", "secret1")
        // ivanov's history is used here; the other tests log in as petrova.
        driver.tap(driver.app.getString(R.string.tasks_history_subsection_title_text))
        driver.waitFor("Shelf photo report", "Store visit checklist")

        // the task list behind shows the same names: the answer's row is the one with its status
        driver.tap(driver.app.getString(R.string.common_not_done_status_text))
        driver.waitUntil("the answer's details") {
            driver.screen() is HistoryTaskDetalizationScreen && driver.texts().contains("The photo is blurred, please take it again.")
        }
        // the reviewer's changed status is no longer news once seen
        driver.waitUntil("the changed status cleared on the server") {
            // Checked through a new ivanov login of its own, so the value comes straight from the
            // server and not from the app.
            StubApi.get(StubApi.loggedIn("ivanov", "secret1"), "tasks/answers").getAsJsonObject("meta").get("has_changed_statuses").asInt == 0
        }
    }

    @Test
    fun anAnswersEmptyFileFieldShowsItsTitleAndATapOnItOpensNothing() {
        // petrova's answer to the defect report, its file field left empty
        val answers = StubApi.seeded("task_answers").asJsonArray.apply {
            // Appends answer 3 to the answers already seeded. Field 31 is null and field 32 is
            // filled, so the history holds one answer whose file field is empty.
            add(JsonParser.parseString("""{"id": 3, "user_id": 2, "task_id": 3, "status": "completed",
                "created_at": 1797000000, "comment": null, "has_status_changed": 0, "start_time": null,
                "start_geolocation": {"lat": null, "lng": null}, "send_geolocation": {"lat": null, "lng": null},
                "fields": [{"id": 31, "value": null}, {"id": 32, "value": "The grinder jams"}]}"""))
        }
        // Seeded before openTasks, so the answer is already on the server when the app first loads
        // the history.
        StubServer.seed("task_answers", answers.toString())
        openTasks("petrova", "secret2")
        driver.tap(driver.app.getString(R.string.tasks_history_subsection_title_text))
        // the task list behind shows the same name: the answer's row is the one with its status
        driver.tap(driver.app.getString(R.string.common_done_status_text))
        driver.waitUntil("the answer's details") {
            driver.screen() is HistoryTaskDetalizationScreen && driver.shown("The grinder jams") != null
        }

        driver.click(driver.rowOf("Photo or video of the defect"))

        // no browser is asked for, and the details stay open
        assertNull(shadowOf(driver.app).peekNextStartedActivity())
        // Tapping the empty file row must leave the details screen as it was.
        assertTrue(driver.screen() is HistoryTaskDetalizationScreen)
    }

    /**
     * single throws unless exactly one task has the id, so a missing or repeated task fails the
     * test here rather than later.
     */
    private fun taskOnServer(id: Int): JsonObject =
        StubApi.get(StubApi.loggedIn("petrova", "secret2"), "tasks").getAsJsonArray("tasks").map { it.asJsonObject }.single { it.get("id").asInt == id }

    /** The fields of petrova's answer to the task on the stand-in server, by field id. */
    private fun answerFields(task: String): Map<Int, JsonObject> {
        val client = StubApi.loggedIn("petrova", "secret2")
        // The answer is found by its task's name and then fetched whole to reach its fields;
        // single fails if petrova has no answer to that task, or more than one.
        val id = StubApi.get(client, "tasks/answers").getAsJsonArray("answers").map { it.asJsonObject }
            .single { it.getAsJsonObject("task").get("name").asString == task }.get("id").asInt
        // Keyed by field id; if an id were repeated, associate would keep the last field with that
        // id.
        return StubApi.get(client, "tasks/answers/$id").getAsJsonObject("answer").getAsJsonArray("fields")
            .associate { it.asJsonObject.get("id").asInt to it.asJsonObject }
    }

    /**
     * The lambda tells openModule when the section is open: once "Store visit checklist" is shown.
     */
    private fun openTasks(login: String, password: String) =
        driver.openModule("Tasks", login, password) { driver.shown("Store visit checklist") != null }

    /** A required field's title: its name and a red star after a no-break space. */
    private fun required(name: String) = "$name\u00A0*"

    /** The text field of the form row titled [title]. */
    private fun fieldOf(title: String): EditText = editIn(driver.rowOf(title))!!

    /**
     * Depth-first: returns the view itself if it is an EditText. Otherwise it searches each child
     * in order, and fully, before moving to the next. A view that is neither an EditText nor a
     * group gives null.
     */
    private fun editIn(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editIn(group.getChildAt(it)) } }
}
