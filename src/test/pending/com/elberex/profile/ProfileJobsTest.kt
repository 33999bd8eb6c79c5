package com.elberex.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.AppDriver
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.profile.screens.deadline_content.DeadlineContentScreen
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.screens.edit.ProfileEditPhoneScreen
import com.elberex.profile.screens.favorites.FavoriteMaterialsListScreen
import com.elberex.profile.screens.info.InfoScreen
import com.elberex.profile.screens.profile.ProfileMainScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The profile and dashboard jobs from the app's start: the manager logs in, opens "Profile" from
 * MainActivity's drawer menu and works on its screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class ProfileJobsTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.start()
    }

    @Test
    fun dashboardShowsTheWidgetsAndTheRatingPlaceOpensTheRatingModule() {
        openProfile()
        driver.waitUntil("the widgets") {
            driver.texts().containsAll(listOf("Deadlines", "First week", "Favorites", "Ivan Ivanov"))
        }
        // The rating widget is the header: petrova has no badge points, newbie has 10.
        assertTrue(driver.texts().contains(driver.app.getString(R.string.common_rating_place_text, 2)))

        root().findViewById<View>(R.id.in_rating).performClick()
        driver.waitUntil("the rating module") { screen() is RatingAndroidScreen && driver.texts().contains("Overall rating") }
    }

    @Test
    fun personalInfoShowsContactsChiefAndGroupsAndAGroupsPath() {
        openProfile()
        openDataTab()
        assertTrue(driver.texts().contains(driver.app.getString(R.string.profile_personal_data_status_fill_in_form_title_text)))

        root().findViewById<View>(R.id.info_layout).performClick()
        driver.waitUntil("the personal info") {
            screen() is InfoScreen && driver.texts().containsAll(
                listOf("petrova@example.com", "79001110002", "Olga Sidorova", "sidorova@example.com", "Sales", "Moscow office"))
        }

        click(shown(root(), "Sales")!!)
        driver.waitUntil("the group's path") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Sales / North region / Moscow office",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.path).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsChangeTheAvatarThroughTheCropper() {
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        openSettings()

        root().findViewById<View>(R.id.avatar).performClick()
        driver.waitUntil("the avatar dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.take_from_gallery).performClick()
        val pick = galleryPick()
        shadowOf(driver.activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))

        driver.waitUntil("the cropper") { screen() is CropperAndroidScreen }
        shadowOf(driver.activity).clickMenuItem(R.id.crop_image_menu_crop)
        driver.waitUntil("the changed avatar") {
            screen() is ProfileSettingsScreen && driver.texts().contains(driver.app.getString(R.string.profile_your_avatar_is_changed))
        }
        val avatar = server("petrova", "secret2", "profile").getAsJsonObject("avatar")
        assertTrue(avatar.get("url").asString.endsWith(".jpg"))
    }

    @Test
    fun settingsChangeThePasswordAfterCheckingTheCurrentOne() {
        openSettings()
        root().findViewById<View>(R.id.password).performClick()
        driver.waitUntil("the password screen") { screen() is ProfileEditPhoneScreen }

        typePassword("secret2")
        driver.waitUntil("the new-password step") {
            driver.texts().contains(driver.app.getString(R.string.profile_data_user_edit_save_button))
        }
        typePassword("Secret-42x")
        driver.waitUntil("the changed password") {
            driver.texts().contains(driver.app.getString(R.string.common_pass_change_hint_text))
        }
        assertEquals("petrova", server("petrova", "Secret-42x", "profile").get("login").asString)
    }

    @Test
    fun aWrongCurrentPasswordKeepsThePasswordScreenOnItsFirstStep() {
        openSettings()
        root().findViewById<View>(R.id.password).performClick()
        driver.waitUntil("the password screen") { screen() is ProfileEditPhoneScreen }

        typePassword("not-my-password")
        driver.waitUntil("the error") {
            driver.texts().contains(driver.app.getString(R.string.common_incorrect_password_error))
        }
        assertTrue(driver.texts().contains(driver.app.getString(R.string.profile_current_pass_text)))
        assertEquals("petrova", server("petrova", "secret2", "profile").get("login").asString)
    }

    @Test
    fun favouritesListTheFavouriteAndRemoveIt() {
        openProfile()
        openDataTab()
        root().findViewById<View>(R.id.favorite_layout).performClick()
        driver.waitUntil("the favourites") { screen() is FavoriteMaterialsListScreen && driver.texts().contains("Ivan Ivanov") }

        root().findViewById<View>(R.id.favorite_actions).performClick()
        driver.waitUntil("the favourite's actions") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.remove_from_favorite).performClick()
        driver.waitUntil("the removal") {
            driver.texts().contains(driver.app.getString(R.string.common_removed_from_favorites_alert)) &&
                server("petrova", "secret2", "favorites").getAsJsonArray("favorites").size() == 0
        }
    }

    @Test
    fun downloadsShowTheStorageOfTheDevice() {
        openProfile()
        openDataTab()
        root().findViewById<View>(R.id.downloads_layout).performClick()
        driver.waitUntil("the downloads") {
            screen() is DownloadsAndroidScreen &&
                root().findViewById<TextView>(R.id.total_space).text.isNotEmpty()
        }
        assertTrue(driver.texts().contains(driver.app.getString(R.string.profile_downloads_tab)))
    }

    @Test
    fun deadlinesListTheProgramsDueAndOpenOne() {
        openProfile()
        driver.waitUntil("the deadlines widget") { shown(root(), "Deadlines") != null }
        click(shown(root(), "Deadlines")!!)
        driver.waitUntil("the deadlines") { screen() is DeadlineContentScreen && driver.texts().contains("First week") }

        click(shown(root(), "First week")!!)
        driver.waitUntil("the learning program") { screen() is LearningProgramDetailsScreen<*> && driver.texts().contains("First week") }
    }

    // ---- helpers ----

    /** The screen of the module shown in MainActivity's container. */
    private fun screen(): Screen<*, *, *, *, *>? = (driver.activity as? BaseModuleActivity)?.currentModuleRouter?.currentScreen

    /** The views of that screen. */
    private fun root(): View = (screen()!!.getView() as AndroidView<*>).root

    /** Logs in as the manager (petrova, no licence step) and opens "Profile" from the drawer menu. */
    private fun openProfile() {
        driver.waitUntil("the login screen") {
            driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(R.id.enter) != null
        }
        driver.activity.findViewById<ElberexEditText>(R.id.login).setText("petrova")
        driver.activity.findViewById<ElberexEditText>(R.id.password).setText("secret2")
        driver.activity.findViewById<View>(R.id.enter).performClick()
        driver.waitUntil("Profile in the drawer menu") {
            // After the login the app offers the fingerprint sign-in: the user declines it.
            shown(driver.activity.window.decorView, driver.app.getString(R.string.auth_biometric_cancel_text))?.let(::click)
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { shown(it.findViewById(R.id.menu), "Profile") != null }
        }
        click(shown(driver.activity.findViewById(R.id.menu), "Profile")!!)
        driver.waitUntil("the dashboard") {
            // The company's messages that block the app come first: the user reads and confirms each.
            if (screen() is BlockingMessageScreen) root().findViewById<View>(R.id.ok)?.takeIf { it.isShown }?.performClick()
            screen() is ProfileMainScreen && driver.texts().contains("Petrova Anna")
        }
    }

    private fun openDataTab() {
        click(shown(root().findViewById(R.id.profile_tabs), driver.app.getString(R.string.profile_data_tab))!!)
        driver.waitUntil("the data tab") { root().findViewById<View>(R.id.settings_layout)?.isShown == true }
    }

    private fun openSettings() {
        openProfile()
        openDataTab()
        root().findViewById<View>(R.id.settings_layout).performClick()
        driver.waitUntil("the settings") { screen() is ProfileSettingsScreen && driver.texts().contains("petrova") }
    }

    private fun typePassword(password: String) {
        root().findViewById<ElberexEditText>(R.id.edit_password_text).setText(password)
        root().findViewById<View>(R.id.save_button).performClick()
    }

    /** A shown TextView with exactly this text under root, or null. */
    private fun shown(root: View, text: String): TextView? = when {
        !root.isShown -> null
        root is TextView -> root.takeIf { it.text?.toString() == text }
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps a text as a finger would: the nearest clickable view around it gets the click. */
    private fun click(view: View) {
        var target: View = view
        while (!target.isClickable) {
            target = target.parent as View
        }
        target.performClick()
    }

    /**
     * Waits for the gallery's ACTION_PICK the settings start and takes it off the app's list of
     * started activities (it names no activity of the app, so the driver must not open it).
     */
    private fun galleryPick(): Intent {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(driver.app).peekNextStartedActivity()
            if (next?.action == Intent.ACTION_PICK) {
                return shadowOf(driver.app).nextStartedActivity
            }
            check(System.currentTimeMillis() < end) { "timed out waiting for the gallery; the screen shows ${driver.texts()}" }
            Thread.sleep(20)
        }
    }

    /** A picture in the gallery: a 64 x 64 PNG in the app's cache. */
    private fun picture(): File {
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        return File(driver.app.cacheDir, "gallery.png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** What the stand-in server answers a user for GET path (the "success" part). */
    private fun server(login: String, password: String, path: String): JsonObject {
        val url = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"
        val client = OkHttpClient()
        val body = """{"login":"$login","pass":"$password"}""".toRequestBody("application/json".toMediaType())
        val token = JsonParser.parseString(client.newCall(Request.Builder().url(url + "auth/login").post(body).build())
            .execute().body!!.string()).asJsonObject.getAsJsonObject("success").get("access_token").asString
        val answer = client.newCall(Request.Builder().url(url + path).header("Authorization", "Bearer $token").build())
            .execute().body!!.string()
        return JsonParser.parseString(answer).asJsonObject.getAsJsonObject("success")
    }
}
