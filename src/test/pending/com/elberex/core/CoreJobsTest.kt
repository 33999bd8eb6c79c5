package com.elberex.core

import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.AppDriver
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.blocking_message.BlockingMessageInteractor
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.core.screens.personal_data.PersonalDataScreen
import com.elberex.core.screens.personal_data.PersonalDataThanksScreen
import com.elberex.core.screens.update_screen.UpdateAndroidScreen
import com.elberex.core.services.favorites.network.FavoritesApiService
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.learningprograms.screens.video.ProgramVideoScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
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
 * WAITING (not compiled): every test here but the access code one needs the main screen, which does
 * not open under Robolectric yet (the profile's screen_profile inflates swipy's SwipyRefreshLayout,
 * built on android.support.v4: ClassNotFoundException; see src/test/pending/com/elberex/StartMainScreenTest.kt).
 * The access code test reaches the access code screen, but the splash then sends the user back to
 * the login screen: the startup sync stops on 4009 and ends in a SynchronizationException, which the
 * splash takes for a sync error (startMainScreen) instead of the access code (isAccessCodeException
 * only knows CodeException 4009..4011). The update screen's test reached the update screen once
 * (its last steps were not run green): other helpers' test runs share the stand-in on port 18080 and
 * reset its store, so a seeded newer build can vanish before the splash asks for it.
 *
 * Core's shared screens, each reached from the app's start as a user reaches it: the access code
 * and update screens come up by themselves after the login, the blocking message over the first
 * module, the personal data form from the profile, favourites from a test's details, and the
 * image and PDF viewers from a module's material.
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

    // ---- helpers (the driver's steps, as a user takes them) ----

    private fun logIn(login: String, password: String) {
        driver.start()
        driver.waitUntil("the login screen") { driver.screen() is LoginAndroidScreen && view<View>(com.elberex.authorization.R.id.enter) != null }
        view<ElberexEditText>(com.elberex.authorization.R.id.login)!!.setText(login)
        view<ElberexEditText>(com.elberex.authorization.R.id.password)!!.setText(password)
        view<View>(com.elberex.authorization.R.id.enter)!!.performClick()
        driver.waitUntil("the fingerprint offer") { driver.screen() is BiometricScreen }
        view<View>(com.elberex.authorization.R.id.cancel_btn)!!.performClick()
    }

    private fun logInToMain(login: String, password: String) {
        logIn(login, password)
        driver.waitUntil("the main screen") { driver.activity is MainActivity && screen() != null }
    }

    /** The shown screen of the current host activity's module (auth or feature module). */
    private fun screen(): Screen<*, *, *, *, *>? =
        (driver.activity as? BaseModuleActivity)?.currentModuleRouter?.currentScreen

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> view(id: Int): T? = driver.activity.findViewById<View>(id) as T?

    /** The shown view with exactly this text, or null. */
    private fun text(text: String, root: View = driver.activity.window.decorView): View? = when {
        !root.isShown -> null
        root is TextView && root.text?.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { text(text, root.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Taps the shown text, as a finger does: the nearest clickable view holding it takes the tap. */
    private fun tap(label: String) {
        driver.waitUntil("'$label' on screen") { text(label) != null }
        var target: View = text(label)!!
        while (!target.isClickable && target.parent is View) {
            target = target.parent as View
        }
        target.performClick()
    }

    /** Opens a module from the drawer menu by its title. */
    private fun openModule(title: String) {
        view<DrawerLayout>(com.elberex.R.id.drawer)!!.openDrawer(GravityCompat.START, false)
        tap(title)
    }

    // ---- jobs ----

    @Test
    fun theCompanysAccessCodeLetsTheUserInAfterAWrongTry() {
        StubServer.seed("access_code", """{"code": "ELB-2026", "attempts": 3, "lockout_seconds": 300, "required": 1}""")
        logIn("petrova", "secret2")
        driver.waitUntil("the access code screen") { screen() is AccessCodeScreen && view<View>(R.id.accept_code_btn)!!.isShown }

        view<ElberexEditText>(R.id.access_code_input)!!.setText("1111")
        view<View>(R.id.accept_code_btn)!!.performClick()
        val twoLeft = driver.app.resources.getQuantityString(R.plurals.auth_enter_access_code_attempts_text, 2, 2)
        driver.waitUntil("two attempts left") { view<TextView>(R.id.attempts_field)!!.text.toString() == twoLeft }

        view<ElberexEditText>(R.id.access_code_input)!!.setText("ELB-2026")
        view<View>(R.id.accept_code_btn)!!.performClick()
        driver.waitUntil("the main screen") { driver.activity is MainActivity && screen() != null }
    }

    @Test
    fun aNewerBuildOnTheServerOpensTheUpdateScreen() {
        val build = """{"url": "http://127.0.0.1:18080/api/v1/application/builds/elberex-9.9.3.apk", "filesize": 4096,
            "description": "Faster start", "checksum": null, "version": "9.9.3", "image": null}"""
        StubServer.seed("builds", """{"direct": $build, "market": $build, "united": $build}""")
        logIn("petrova", "secret2")
        driver.waitUntil("the update screen") { screen() is UpdateAndroidScreen && view<View>(R.id.update_button)!!.isShown }

        // The device does not let the app install packages yet: the app asks for the setting first.
        shadowOf(driver.app.packageManager).setCanRequestPackageInstalls(false)
        view<View>(R.id.update_button)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val asked = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.action)
        assertEquals("package:" + driver.app.packageName, asked.dataString)
    }

    @Test
    fun aBlockingMessageIsReadAndLetsTheUserOn() {
        logInToMain("petrova", "secret2")
        driver.waitUntil("the blocking message") { screen() is BlockingMessageScreen && text("Safety briefing") != null }

        tap("I have read it")
        driver.waitUntil("the module again") { screen() !is BlockingMessageScreen }

        val stillBlocking = runBlocking { BlockingMessageInteractor().getBlockingMessages("block") }
        assertTrue(stillBlocking.isEmpty())
    }

    @Test
    fun thePersonalDataFormIsFilledFromTheProfileAndSent() {
        logInToMain("petrova", "secret2")
        // The profile is the first module; its personal data widget asks to fill the form in.
        tap(driver.app.getString(R.string.profile_personal_data_status_fill_in_form_title_text))
        driver.waitUntil("the form") { screen() is PersonalDataScreen && text("Documents") != null }
        tap("Documents")

        driver.waitUntil("the questions") { text("Series and number") != null }
        (tapField("Passport number") as TextView).text = "4510 123456"
        tapField("Date of birth")
        val picker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        picker.updateDate(1990, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        tapField("Citizenship")
        tap("Russia")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        view<View>(R.id.send_personal_data)!!.performClick()
        driver.waitUntil("the thanks screen") { screen() is PersonalDataThanksScreen }
    }

    /** The input of the form's question with this name (its field's floating hint), tapped. */
    private fun tapField(name: String): View {
        val list = view<androidx.recyclerview.widget.RecyclerView>(R.id.list)!!
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            row.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.input_layout)?.hint == name ||
                row.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.general_text_layout)?.hint == name
        }
        val field = row.findViewById<View>(R.id.input) ?: row.findViewById(R.id.general_text)
        field.performClick()
        return field
    }

    @Test
    fun aTestMarkedAsFavouriteReachesTheServer() {
        logInToMain("petrova", "secret2")
        openModule("Tests and surveys")
        tap("Product knowledge")
        driver.waitUntil("the test's details") { screen()?.javaClass?.simpleName == "TestDetailsAndroidScreen" }

        shadowOf(driver.activity).clickMenuItem(R.id.favorite)

        driver.waitUntil("the favourite on the server") {
            FavoritesApiService().let { runBlocking { it.getFavorites("test") } }.success!!.favorites.any { it.entityId == 1 }
        }
    }

    @Test
    fun aDiscoverMaterialsImageOpensFullScreenAndCloses() {
        logInToMain("petrova", "secret2")
        openModule("Discover")
        tap("New store opening")
        driver.waitUntil("the material's image") { view<View>(com.elberex.discover.R.id.frame_material_image)?.isShown == true }

        view<View>(com.elberex.discover.R.id.frame_material_image)!!.performClick()
        driver.waitUntil("the image viewer") { screen() is FullImageScreen<*> && view<View>(R.id.full_image)!!.isShown }
        view<View>(R.id.image_close)!!.performClick()
        driver.waitUntil("the material again") { screen() !is FullImageScreen<*> }
    }

    /** pdfium's native library does not load under Robolectric: the viewer is checked up to its opening. */
    @Test
    fun aProgramsPdfMaterialOpensInThePdfViewer() {
        logInToMain("petrova", "secret2")
        openModule("Learning programs")
        tap("First week")
        tap("Sales handbook")

        driver.waitUntil("the PDF viewer") { screen() is PdfAndroidScreen }
        val arguments = (screen()!!.getPresenter() as Presenter<*, *, *, *>).arguments as PdfArguments
        assertEquals("Sales handbook", arguments.title)
        assertEquals("http://127.0.0.1:18080/api/v1/learning-programs/files/handbook.pdf", arguments.url)
    }

    @Test
    fun openingANewTestTakesItOffTheModulesNewCounter() {
        logInToMain("petrova", "secret2")
        val evaluations = 4
        val counters = IsNewCountInteractor()
        assertEquals(1, runBlocking { counters.updateIsNew(); counters.getIsNew(evaluations, "tests") })
        openModule("Tests and surveys")
        tap("Product knowledge")
        driver.waitUntil("the test's details") { screen()?.javaClass?.simpleName == "TestDetailsAndroidScreen" }

        driver.waitUntil("the test no longer new on the server") {
            runBlocking { counters.updateIsNew(evaluations); counters.getIsNew(evaluations, "tests") } == 0
        }
    }

    /** The player renders nothing under Robolectric (ExoPlayer is a stand-in): checked up to the opening. */
    @Test
    fun aProgramsVideoMaterialOpensInThePlayer() {
        logInToMain("petrova", "secret2")
        openModule("Learning programs")
        tap("First week")
        tap("Welcome from the director")
        // Off Wi-Fi the app warns about the traffic first.
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
            ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()

        driver.waitUntil("the video player") { screen() is ProgramVideoAndroidScreen }
        val arguments = (screen()!!.getPresenter() as Presenter<*, *, *, *>).arguments as ProgramVideoScreenArguments
        assertEquals(1, arguments.programId)
        assertEquals(504, arguments.materialId)
    }
}
