package com.elberex.core

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppDriver
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.screens.blocking_message.BlockingMessageInteractor
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.core.screens.personal_data.PersonalDataScreen
import com.elberex.core.screens.personal_data.PersonalDataThanksScreen
import com.elberex.core.services.favorites.network.FavoritesApiService
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.learningprograms.screens.video.ProgramVideoScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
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

/**
 * Core's shared screens, each reached from the app's start as a user reaches it: the access code
 * screen comes up by itself after the login, the blocking message over the first module, the
 * personal data form from the profile, favourites from a test's details, and the PDF and video
 * viewers from a learning program's material.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class CoreJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun theCompanysAccessCodeLetsTheUserInAfterAWrongTry() {
        StubServer.seed("access_code", """{"code": "ELB-2026", "attempts": 3, "lockout_seconds": 300, "required": 1}""")
        driver.start()
        driver.logIn("petrova", "secret2")
        driver.waitUntil("the access code screen") {
            driver.view(com.elberex.authorization.R.id.cancel_btn)?.performClick()
            driver.screen() is AccessCodeScreen && driver.view(R.id.accept_code_btn) != null
        }

        (driver.view(R.id.access_code_input) as ElberexEditText).setText("1111")
        driver.view(R.id.accept_code_btn)!!.performClick()
        val twoLeft = driver.app.resources.getQuantityString(R.plurals.auth_enter_access_code_attempts_text, 2, 2)
        driver.waitUntil("two attempts left") { (driver.view(R.id.attempts_field) as? TextView)?.text.toString() == twoLeft }

        (driver.view(R.id.access_code_input) as ElberexEditText).setText("ELB-2026")
        Thread.sleep(1100)
        driver.view(R.id.accept_code_btn)!!.performClick()
        driver.waitUntil("the main screen") {
            driver.view(com.elberex.authorization.R.id.cancel_btn)?.performClick()
            driver.activity is MainActivity
        }
    }

    @Test
    fun aBlockingMessageIsReadAndLetsTheUserOn() {
        driver.start()
        driver.logInToMain("petrova", "secret2")
        driver.waitUntil("the blocking message") { driver.screen() is BlockingMessageScreen && driver.shown(BRIEFING) != null }

        driver.tap("I have read it")
        driver.waitUntil("the module again") { driver.screen() !is BlockingMessageScreen }

        val stillBlocking = runBlocking { BlockingMessageInteractor().getBlockingMessages("block") }
        assertTrue(stillBlocking.isEmpty())
    }

    @Test
    fun thePersonalDataFormIsFilledFromTheProfileAndSent() {
        driver.openModule("Profile") { driver.shown(driver.app.getString(R.string.profile_personal_data_status_fill_in_form_title_text)) != null }
        // The profile's personal data widget asks to fill the form in.
        driver.tap(driver.app.getString(R.string.profile_personal_data_status_fill_in_form_title_text))
        driver.waitUntil("the form") { driver.screen() is PersonalDataScreen && driver.shown("Documents") != null }
        driver.tap("Documents")

        driver.waitUntil("the questions") { driver.shown("Series and number") != null }
        (field("Passport number") as TextView).text = "4510 123456"
        field("Date of birth").performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        picker.updateDate(1990, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        field("Citizenship").performClick()
        driver.waitFor("Russia")
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        choice.listView.performItemClick(choice.listView.getChildAt(0), 0, 0)
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        Thread.sleep(1100)
        driver.view(R.id.send_personal_data)!!.performClick()
        driver.waitUntil("the thanks screen") { driver.screen() is PersonalDataThanksScreen }
    }

    /** The input of the form's question with this name (its field's floating hint). */
    private fun field(name: String): View {
        val list = driver.view(R.id.list) as RecyclerView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            row.findViewById<TextInputLayout>(R.id.input_layout)?.hint == name ||
                row.findViewById<TextInputLayout>(R.id.general_text_layout)?.hint == name
        }
        return row.findViewById(R.id.input) ?: row.findViewById(R.id.general_text)
    }

    @Test
    fun aTestMarkedAsFavouriteReachesTheServer() {
        driver.openModule("Tests and surveys") { driver.shown("Product knowledge") != null }
        driver.tap("Product knowledge")
        driver.waitUntil("the test's details") { driver.screen()?.javaClass?.simpleName == "TestDetailsAndroidScreen" }

        shadowOf(driver.activity).clickMenuItem(R.id.favorite)

        driver.waitUntil("the favourite on the server") {
            runBlocking { FavoritesApiService().getFavorites("test") }.success!!.favorites.any { it.entityId == 1 }
        }
    }

    /** pdfium's native library does not load under Robolectric: the viewer is checked up to its opening. */
    @Test
    fun aProgramsPdfMaterialOpensInThePdfViewer() {
        openFirstWeek()
        driver.tap("1.1 Sales handbook")

        driver.waitUntil("the PDF viewer") { driver.screen() is PdfAndroidScreen }
        val arguments = (driver.screen()!!.getPresenter() as Presenter<*, *, *, *>).arguments as PdfArguments
        assertEquals("Sales handbook", arguments.title)
        assertEquals("http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}learning-programs/files/handbook.pdf", arguments.url)
    }

    /** The player renders nothing under Robolectric (ExoPlayer is a stand-in): checked up to the opening. */
    @Test
    fun aProgramsVideoMaterialOpensInThePlayer() {
        openFirstWeek()
        driver.tap("2.2 Welcome from the director")
        // Off Wi-Fi the app warns about the traffic first.
        driver.waitUntil("the video player") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            driver.screen() is ProgramVideoAndroidScreen
        }
        val arguments = (driver.screen()!!.getPresenter() as Presenter<*, *, *, *>).arguments as ProgramVideoScreenArguments
        assertEquals(1, arguments.programId)
        assertEquals(504, arguments.materialId)
    }

    /** Opens "First week", the second card of Onboarding's row in the catalogue, through the row's "More…". */
    private fun openFirstWeek() {
        driver.openModule("Learning programs") { driver.shown("Onboarding") != null }
        driver.rowOf("Onboarding").findViewById<View>(R.id.more).performClick()
        driver.tap("First week")
    }

    private companion object {
        const val BRIEFING = "Please complete the safety briefing before Friday."
    }
}
