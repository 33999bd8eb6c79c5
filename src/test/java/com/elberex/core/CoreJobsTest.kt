package com.elberex.core

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.blocking_message.BlockingMessageInteractor
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.core.screens.personal_data.PersonalDataScreen
import com.elberex.core.screens.personal_data.PersonalDataThanksScreen
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.update_screen.UpdateAndroidScreen
import com.elberex.core.screens.update_screen.UpdatePresenter
import com.elberex.core.services.favorites.network.FavoritesApiService
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.learningprograms.screens.video.ProgramVideoScreenArguments
import com.elberex.reminder.ReminderService
import com.elberex.reminder.ReminderThread
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs

/**
 * Core's shared screens, each reached from the app's start as a user reaches it: the access code
 * screen comes up by itself after the login, the blocking message over the first module,
 * the update screen when the server has a newer build,
 * favourites and the "new" counters from a test's details, the shared rewards from the profile's
 * badges widget, the image viewer from a Discover card, the PDF and video viewers from a learning
 * program's materials; a reminder the server configures, posted once the user has left the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class CoreJobsTest {

    @get:Rule
    val driver = AppDriver()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCompanysAccessCodeLetsTheUserInAfterAWrongTry() {
        StubServer.seed("access_code", """{"code": "ELB-2026", "attempts": 3, "lockout_seconds": 300, "required": 1}""")
        driver.start()
        driver.logIn("petrova", "secret2")
        driver.waitUntil("the access code screen") {
            driver.view(com.elberex.authorization.R.id.cancel_btn)?.performClick()
            driver.screen() is AccessCodeScreen && driver.view(R.id.accept_code_btn) != null
        }
        // The screen says what to enter, and its button waits for a code.
        driver.waitFor(driver.app.getString(R.string.auth_enter_access_code_description_text), driver.app.getString(R.string.auth_continue_text))
        val button = driver.view(R.id.accept_code_btn) as TextView
        assertFalse(button.isEnabled)
        val disabled = driver.colourBeside(button)

        (driver.view(R.id.access_code_input) as ElberexEditText).setText("1111")
        // Enabled, the button is drawn in another colour, under a label that reads against it.
        driver.waitUntil("the button enabled") { button.isEnabled }
        val enabled = driver.colourBeside(button)
        assertNotEquals(disabled, enabled)
        assertTrue(ColorUtils.calculateContrast(button.currentTextColor, enabled) >= 4.5)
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
    fun aDiscoverMaterialsImageOpensFullScreen() {
        driver.openModule("Discover") { driver.shown("Window display ideas") != null }
        driver.tap("Window display ideas")
        driver.waitUntil("the card's details") { driver.view(R.id.frame_material_image) != null }

        driver.view(R.id.frame_material_image)!!.performClick()

        driver.waitUntil("the full screen image") { driver.screen() is FullImageScreen<*> }
        val arguments = (driver.screen()!!.getPresenter() as Presenter<*, *, *, *>).arguments as FullScreenImageArguments
        assertEquals("http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}discover/files/window.png", arguments.image.origin!!.url)
    }

    @Test
    fun openingANewTestTakesOffItsNewMark() {
        val evaluations = 4
        driver.openModule("Tests and surveys") { driver.shown("Product knowledge") != null }
        val counters = IsNewCountInteractor()
        assertEquals(1, runBlocking { counters.updateIsNew(); counters.getIsNew(evaluations, "tests") })

        driver.tap("Product knowledge")
        driver.waitUntil("the test's details") { driver.screen()?.javaClass?.simpleName == "TestDetailsAndroidScreen" }

        driver.waitUntil("the test no longer new on the server") {
            runBlocking { counters.updateIsNew(evaluations); counters.getIsNew(evaluations, "tests") } == 0
        }
    }

    @Test
    fun aNewerBuildIsDownloadedAndHandedToTheInstaller() {
        val build = """{"url": "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}application/builds/elberex-9.9.3.apk",
            "filesize": 0, "description": "Faster start", "checksum": null, "version": "9.9.3", "image": null}"""
        StubServer.seed("builds", """{"direct": $build, "market": $build, "united": $build}""")
        StubServer.seed("build_files", """{"elberex-9.9.3.apk": {"content_type": "application/vnd.android.package-archive", "text": "Elberex 9.9.3"}}""")
        driver.start()
        driver.logIn("petrova", "secret2")
        driver.waitUntil("the update screen") {
            driver.view(com.elberex.authorization.R.id.cancel_btn)?.performClick()
            driver.screen() is UpdateAndroidScreen && driver.view(R.id.update_button) != null
        }

        shadowOf(driver.app.packageManager).setCanRequestPackageInstalls(true)
        // the device's free space, which the app checks before it downloads
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        driver.tap(driver.app.getString(R.string.auth_update_download_update_button))
        // Off Wi-Fi the app asks before the download.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val install = startedOutsideTheApp()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = java.io.File(driver.app.filesDir, install.data!!.lastPathSegment!!)
        assertEquals("Elberex 9.9.3", apk.readText())
        driver.waitFor("100% From 13 B")
    }

    @Test
    fun aMarketBuildBackFromTheStoreWithoutUpdatingCanTapUpdateAgain() {
        val build = """{"url": "https://play.example.com/store/apps/details?id=com.elberex",
            "filesize": 0, "description": "Faster start", "checksum": null, "version": "9.9.3", "image": null}"""
        StubServer.seed("builds", """{"direct": $build, "market": $build, "united": $build}""")
        driver.start()
        driver.logIn("petrova", "secret2")
        driver.waitUntil("the update screen") {
            driver.view(com.elberex.authorization.R.id.cancel_btn)?.performClick()
            driver.screen() is UpdateAndroidScreen && driver.view(R.id.update_button) != null
        }
        // This build's config_is_market is "false": the shown screen's presenter is made a market build's.
        UpdatePresenter::class.java.getDeclaredField("isAppFromMarket").apply { isAccessible = true }
            .setBoolean((driver.screen() as UpdateAndroidScreen).presenter, true)

        driver.tap(driver.app.getString(R.string.auth_update_download_update_button))
        assertEquals("https://play.example.com/store/apps/details?id=com.elberex", startedOutsideTheApp().dataString)
        // The user comes back from the store without updating.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(driver.activity)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(driver.activity)

        driver.waitUntil("the update button again") { driver.view(R.id.update_button) != null }
    }

    @Test
    fun theBadgesWidgetListsEveryRewardAndOpensOnesDetails() {
        // Only awarded rewards show their names: petrova has been given "Top seller" by ivanov.
        StubServer.seed("badge_assignments", """[{"id": 1, "badge_id": 2, "user_id": 2, "assigner_id": 1,
            "comment": "Best month of the year", "award_date": 1765540000}]""")
        driver.openModule("Profile") { driver.shown("Petrova Anna") != null }
        driver.waitUntil("the badges widget") { badgesTitle() != null }
        Thread.sleep(1100) // the app takes one click a second
        badgesTitle()!!.performClick()
        driver.waitUntil("every reward") { driver.screen()?.javaClass?.simpleName == "RewardsInfinityScreen" && driver.shown("Top seller") != null }

        Thread.sleep(1100)
        driver.tap("Top seller")
        driver.waitUntil("the reward's details") { driver.screen() is RewardDetailsScreen }
        val arguments = (driver.screen()!!.getPresenter() as Presenter<*, *, *, *>).arguments as RewardDetailsArguments
        assertEquals("Top seller", arguments.reward.name)
    }

    @Test
    fun closedRewardsNoLongerListenForRewardsEvents() {
        driver.openModule("Profile") { driver.shown("Petrova Anna") != null }
        driver.waitUntil("the badges widget") { badgesTitle() != null }
        Thread.sleep(1100) // the app takes one click a second
        badgesTitle()!!.performClick()
        driver.waitUntil("every reward") { driver.screen()?.javaClass?.simpleName == "RewardsInfinityScreen" }
        val rewards = driver.screen()!!
        driver.letTheAppsCallsEnd()

        driver.activity.onBackPressed()
        driver.waitUntil("the rewards closed") { rewards.getState() == Screen.ScreenState.STATE_DESTROYED }
        // The bus a reward's details tell to reload the rewards no longer holds the closed screen's presenter.
        val bus = driver.app.assembly.getInstance(MyTeamEventBus::class.java)
        val listeners = AndroidAppEventBus::class.java.getDeclaredField("eventListeners").apply { isAccessible = true }.get(bus) as Set<*>
        assertFalse(listeners.any { it === rewards.getPresenter() })
    }

    /** The title of the dashboard's badges widget ("Badges, 0 points"). */
    private fun badgesTitle(): TextView? = driver.roots().firstNotNullOfOrNull { badgesTitle(it) }

    private fun badgesTitle(view: View): TextView? = when {
        !view.isShown -> null
        view is TextView && view.id == R.id.title && view.text.startsWith("Badges") -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { badgesTitle(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Waits for an activity the app starts outside itself (the driver opens only the app's own) and
     * takes it off the list.
     */
    private fun startedOutsideTheApp(): Intent {
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(driver.app).peekNextStartedActivity()?.component != null || shadowOf(driver.app).peekNextStartedActivity() == null) {
            check(System.currentTimeMillis() < end) {
                "timed out waiting for an outside activity; the screen shows ${driver.texts()}, dialog ${ShadowDialog.getLatestDialog()?.isShowing}, " +
                    "files ${driver.app.filesDir.listFiles()?.map { it.name + ":" + it.length() }}"
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return shadowOf(driver.app).nextStartedActivity
    }

    @Test
    fun thePersonalDataFormIsFilledFromTheProfileAndSent() {
        // The profile's personal data widget asks to fill the form in.
        val fillIn = { driver.app.getString(R.string.profile_personal_data_status_fill_in_form_title_text) }
        driver.openModule("Profile") { driver.shown(fillIn()) != null }
        Thread.sleep(1100) // the app takes one click a second
        driver.tap(fillIn())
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
        // The dialog's button answers through the looper: send is enabled once every required answer is in.
        driver.waitUntil("the form complete") { driver.view(R.id.send_personal_data)!!.isEnabled }

        Thread.sleep(1100)
        driver.view(R.id.send_personal_data)!!.performClick()
        driver.waitUntil("the thanks screen") { driver.screen() is PersonalDataThanksScreen }
        val profile = StubApi.get(StubApi.loggedIn("petrova", "secret2"), "profile")
        assertEquals("check", profile.getAsJsonObject("personal_data").get("status").asString)
    }

    /** The input of the form's question with this name (its field's floating hint), in the form's own list. */
    private fun field(name: String): View {
        val list = (driver.screen()!!.getView() as AndroidView<*>).root.findViewById<RecyclerView>(R.id.list)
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

    /**
     * pdfium's native library does not load under Robolectric, so the viewer closes again at once
     * ("could not be shown"): the screens the router shows are recorded to check the viewer opened.
     */
    @Test
    fun aProgramsPdfMaterialOpensInThePdfViewer() {
        openFirstWeek()
        val shown = driver.shownScreens()

        driver.tap("1.1 Sales handbook")

        driver.waitUntil("the PDF viewer") { shown.any { it is PdfAndroidScreen } }
        val arguments = (shown.first { it is PdfAndroidScreen }.getPresenter() as Presenter<*, *, *, *>).arguments as PdfArguments
        assertEquals("1.1 Sales handbook", arguments.title)
        assertEquals("http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}learning-programs/files/handbook.pdf", arguments.url)
    }

    /**
     * ExoPlayer plays the seed's short clip on its own thread and the player goes back when it ends,
     * at times within the same idle that opened it: the screens the router shows are recorded.
     */
    @Test
    fun aProgramsVideoMaterialOpensInThePlayer() {
        openFirstWeek()
        val shown = driver.shownScreens()

        driver.tap("2.2 Welcome from the director")
        // Off Wi-Fi the app may warn about the traffic first; any other dialog is a failure.
        val warning = driver.app.getString(R.string.common_3g_video_charge_limit_alert_text)
        driver.waitUntil("the video player") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                val message = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
                check(message == warning) { "unexpected dialog: $message" }
                (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            shown.any { it is ProgramVideoAndroidScreen }
        }
        val arguments = (shown.first { it is ProgramVideoAndroidScreen }.getPresenter() as Presenter<*, *, *, *>).arguments as ProgramVideoScreenArguments
        assertEquals(1, arguments.programId)
        assertEquals(504, arguments.materialId)
    }

    /** Opens "First week", the second card of Onboarding's row in the catalogue, through the row's "More…". */
    private fun openFirstWeek() {
        driver.openModule("Learning programs") { driver.shown("Onboarding") != null }
        driver.rowOf("Onboarding").findViewById<View>(R.id.more).performClick()
        driver.tap("First week")
    }

    @Test
    fun aSeededReminderIsPostedOnceTheUserHasLeftTheApp() {
        // a "not using the app" reminder one second (0.0003 h) after the user leaves
        StubServer.seed("notifications", """[{"type": "not_using_app", "reminders": [{"hours": 0.0003, "message": "Courses are waiting"}]}]""")
        driver.start()
        driver.logInToMain("petrova", "secret2")
        // The device runs the service the login started: it loads the reminders' config.
        val started = generateSequence { shadowOf(driver.app).nextStartedService }.first { it.component?.className == ReminderService::class.java.name }
        val service = Robolectric.buildService(ReminderService::class.java, started).create().startCommand(0, 1)

        InstrumentationRegistry.getInstrumentation().callActivityOnStop(driver.activity)
        // The service's thread checks the reminders every 15 minutes: it is woken instead.
        val thread = Thread.getAllStackTraces().keys.filterIsInstance<ReminderThread>().single()
        val notifications = shadowOf(driver.app.getSystemService(NotificationManager::class.java))
        driver.waitUntil("the reminder's notification") {
            if (thread.state == Thread.State.TIMED_WAITING) thread.interrupt()
            notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Courses are waiting" }
        }
        service.destroy()
        thread.interrupt()
        thread.join(5_000)
    }

    @Test
    fun aPushLinkingToTheCompanysHomePageIsShown() {
        driver.start()
        driver.logInToMain("petrova", "secret2")
        val notifications = shadowOf(driver.app.getSystemService(NotificationManager::class.java))
        // a deep-link push to the company's start page: one path segment, no section
        unnamed.ServiceMessageHandler().onMessageReceived(1_700_000_000_123, mapOf(
            "type" to "deeplink", "type_id" to "7", "title" to "Elberex",
            "body" to "See what is new", "deeplink" to "https://elberex.example/1"))
        assertTrue(notifications.allNotifications.any {
            it.extras.getCharSequence(Notification.EXTRA_TEXT) == "See what is new" })
    }

    private companion object {
        const val BRIEFING = "Please complete the safety briefing before Friday."
    }
}
