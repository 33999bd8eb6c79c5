/*
 * Drives the app through AppDriver as the manager account to check the profile module's screens
 * against the stub server. Every test first opens "Profile" from the drawer through openProfile.
 * The helpers openDataTab, openSettings and openPasswordScreen each build on the previous step.
 * Steps tap views, then wait on conditions over the visible views, and server-side effects are
 * checked or prepared through StubApi. The avatar test fakes the gallery: galleryPick must take
 * the pick intent off the started activities before the result is delivered.
 */
package com.elberex.profile

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import com.elberex.AppDriver
import com.elberex.StubApi
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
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

    /**
     * Every tap, lookup and wait below goes through this rule instance.
     */
    @get:Rule
    val driver = AppDriver()

    @Test
    fun dashboardShowsTheWidgetsAndTheRatingPlaceOpensTheRatingModule() {
        openProfile()
        // The dashboard is ready only when all four widgets show text.
        driver.waitFor("Deadlines", "First week", "Favorites", "Ivan Ivanov")
        // The rating widget is the header: petrova has no badge points, newbie has 10.
        assertTrue(driver.texts().contains(driver.app.getString(R.string.common_rating_place_text, 2)))

        Thread.sleep(1100) // the app takes one click a second
        // The rating place is opened by its view id rather than its text.
        driver.view(R.id.in_rating)!!.performClick()
        driver.waitUntil("the rating module") { driver.screen() is RatingAndroidScreen && driver.shown("newbie") != null }
    }

    @Test
    fun personalInfoShowsContactsChiefAndGroupsAndAGroupsPath() {
        openDataTab()
        // The data tab shows the status of the personal data form once it has loaded.
        driver.waitFor(driver.app.getString(R.string.profile_personal_data_status_fill_in_form_title_text))

        driver.view(R.id.info_layout)!!.performClick()
        driver.waitUntil("the personal info") { driver.screen() is InfoScreen }
        // Lists the user's contacts, the chief's name and mail, and the groups.
        driver.waitFor("petrova@example.com", "79001110002", "Olga Sidorova", "sidorova@example.com", "Sales", "Moscow office")

        driver.tap("Sales")
        // Tapping a group opens a dialog with its path.
        driver.waitUntil("the group's path") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The path runs from the root group down to the tapped one, joined with " / ".
        assertEquals("Sales / North region / Moscow office", (driver.view(R.id.path) as TextView).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsChangeTheAvatarThroughTheCropper() {
        openSettings()
        // Permissions are granted before the avatar tap, so the app asks for none.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        driver.view(R.id.avatar)!!.performClick()
        driver.waitUntil("the avatar dialog") { driver.view(R.id.take_from_gallery) != null }
        driver.view(R.id.take_from_gallery)!!.performClick()
        // Delivers a file URI of the generated PNG as the gallery's answer to the pick request
        // that galleryPick took.
        shadowOf(driver.activity).receiveResult(galleryPick(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))

        driver.waitUntil("the cropper") { driver.screen() is CropperAndroidScreen }
        // Cropping is started through the cropper's menu item.
        shadowOf(driver.activity).clickMenuItem(R.id.crop_image_menu_crop)
        driver.waitUntil("the changed avatar") {
            driver.screen() is ProfileSettingsScreen && driver.shown(driver.app.getString(R.string.profile_your_avatar_is_changed)) != null
        }
        // The stored avatar is read from the server with a fresh session.
        val avatar = StubApi.get(StubApi.loggedIn("petrova", "secret2"), "profile").getAsJsonObject("avatar")
        // The picked file is a PNG; the check expects the stored URL to end in .jpg.
        assertTrue(avatar.get("url").asString.endsWith(".jpg"))
    }

    @Test
    fun settingsChangeThePasswordAfterCheckingTheCurrentOne() {
        openPasswordScreen()
        // The first submit checks the current password; when it matches, the screen moves to its
        // save step.
        typePassword("secret2")
        driver.waitFor(driver.app.getString(R.string.profile_data_user_edit_save_button))
        // The second submit sends the new password and the hint text follows.
        typePassword("Secret-42x")
        driver.waitFor(driver.app.getString(R.string.common_pass_change_hint_text))

        // The profile is fetched through a session opened with the new password.
        assertEquals("petrova", StubApi.get(StubApi.loggedIn("petrova", "Secret-42x"), "profile").get("login").asString)
    }

    @Test
    fun aWrongCurrentPasswordKeepsThePasswordScreenOnItsFirstStep() {
        openPasswordScreen()
        typePassword("not-my-password")
        driver.waitFor(driver.app.getString(R.string.common_incorrect_password_error))

        // The screen still asks for the current password after the refusal.
        assertTrue(driver.texts().contains(driver.app.getString(R.string.profile_current_pass_text)))
        // The old password still opens a session, so nothing changed on the server.
        assertEquals("petrova", StubApi.get(StubApi.loggedIn("petrova", "secret2"), "profile").get("login").asString)
    }

    @Test
    fun favouritesListTheFavouriteAndRemoveIt() {
        openDataTab()
        driver.view(R.id.favorite_layout)!!.performClick()
        driver.waitUntil("the favourites") { driver.screen() is FavoriteMaterialsListScreen && driver.shown("Ivan Ivanov") != null }

        // Only one favourite is seeded, so the first favorite_actions view on screen belongs to
        // it.
        driver.view(R.id.favorite_actions)!!.performClick()
        driver.waitUntil("the favourite's actions") { driver.view(R.id.remove_from_favorite) != null }
        driver.view(R.id.remove_from_favorite)!!.performClick()
        driver.waitFor(driver.app.getString(R.string.common_removed_from_favorites_alert))
        driver.waitUntil("the favourite removed on the server") {
            // Removal is asynchronous, so the server's list is polled until it is empty.
            StubApi.get(StubApi.loggedIn("petrova", "secret2"), "favorites").getAsJsonArray("favorites").size() == 0
        }
    }

    @Test
    fun downloadsShowTheStorageOfTheDevice() {
        openDataTab()
        driver.view(R.id.downloads_layout)!!.performClick()
        driver.waitUntil("the downloads") {
            // Done once total_space holds text, which is the device's storage figure.
            driver.screen() is DownloadsAndroidScreen && (driver.view(R.id.total_space) as? TextView)?.text?.isNotEmpty() == true
        }
        assertTrue(driver.texts().contains(driver.app.getString(R.string.profile_downloads_tab)))
    }

    @Test
    fun deadlinesListTheProgramsDueAndOpenOne() {
        openProfile()
        driver.tap("Deadlines")
        driver.waitUntil("the deadlines") { driver.screen() is DeadlineContentScreen && driver.shown("First week") != null }
        // The app's calls must finish first, so the row is measured after its final layout.
        driver.letTheAppsCallsEnd()
        val row = driver.rowOf("First week")
        // The row's bottom must stay within the list's height; the message gives both sizes on
        // failure.
        assertTrue("the row is ${row.height} px tall in a ${(row.parent as View).height} px list", row.bottom <= (row.parent as View).height)

        driver.tap("First week")
        driver.waitUntil("the learning program") { driver.screen() is LearningProgramDetailsScreen<*> && driver.shown("First week") != null }
    }

    @Test
    fun aRemovedFavouriteStaysGoneWhenTheListIsSorted() {
        // Adds a second favourite on the server before the list opens, so there are two rows to
        // sort.
        StubApi.post(StubApi.loggedIn("petrova", "secret2"), "favorites/update",
            """{"type": "discover", "items": [{"id": 2, "is_favorite": 1}]}""")
        openDataTab()
        driver.view(R.id.favorite_layout)!!.performClick()
        driver.waitUntil("the favourites") {
            driver.screen() is FavoriteMaterialsListScreen && driver.shown("Ivan Ivanov") != null && driver.shown("New store opening") != null
        }
        // With two rows, the actions button is taken from the named row.
        driver.rowOf("Ivan Ivanov").findViewById<View>(R.id.favorite_actions).performClick()
        driver.waitUntil("the favourite's actions") { driver.view(R.id.remove_from_favorite) != null }
        driver.view(R.id.remove_from_favorite)!!.performClick()
        driver.waitFor(driver.app.getString(R.string.common_removed_from_favorites_alert))
        shadowOf(driver.activity).clickMenuItem(R.id.sort)
        driver.waitUntil("the sort dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).apply {
            // The choice is checked before the positive button, which applies it.
            listView.setItemChecked(1, true) // A to Z
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        driver.waitUntil("the sorted list") { driver.shown("New store opening") != null }
        // The removed favourite must not come back after the list is re-sorted.
        assertNull(driver.shown("Ivan Ivanov"))
    }

    /** Logs in as the manager and opens "Profile" from the drawer menu: the dashboard. */
    private fun openProfile() = driver.openModule("Profile") {
        // The manager's display name shows once the dashboard has loaded.
        driver.screen() is ProfileMainScreen && driver.shown("Petrova Anna") != null
    }

    private fun openDataTab() {
        openProfile()
        driver.tap(driver.app.getString(R.string.profile_data_tab))
        // settings_layout appearing marks the data tab as loaded.
        driver.waitUntil("the data tab") { driver.view(R.id.settings_layout) != null }
    }

    private fun openPasswordScreen() {
        openDataTab()
        driver.view(R.id.settings_layout)!!.performClick()
        driver.waitUntil("the settings") { driver.screen() is ProfileSettingsScreen && driver.shown("petrova") != null }
        driver.view(R.id.password)!!.performClick()
        // The password editor opens as ProfileEditPhoneScreen.
        driver.waitUntil("the password screen") { driver.screen() is ProfileEditPhoneScreen }
    }

    private fun openSettings() {
        openDataTab()
        driver.view(R.id.settings_layout)!!.performClick()
        driver.waitUntil("the settings") { driver.screen() is ProfileSettingsScreen && driver.shown("petrova") != null }
    }

    private fun typePassword(password: String) {
        (driver.view(R.id.edit_password_text) as ElberexEditText).setText(password)
        // Submits whatever text was just set.
        driver.view(R.id.save_button)!!.performClick()
    }

    /**
     * Waits for the gallery's ACTION_PICK the settings start and takes it off the app's list of
     * started activities (it names no activity of the app, so the driver must not open it).
     */
    private fun galleryPick(): Intent {
        // The wait gives up after 20 seconds of wall-clock time.
        val end = System.currentTimeMillis() + 20_000
        // Peeking leaves the queue untouched while the main looper idles between checks, so the
        // app can finish starting the pick.
        while (shadowOf(driver.app).peekNextStartedActivity()?.action != Intent.ACTION_PICK) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the gallery; the screen shows ${driver.texts()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Unlike peeking, this call removes the intent from the list.
        return shadowOf(driver.app).nextStartedActivity
    }

    /** A picture in the gallery: a 64 x 64 PNG in the app's cache. */
    private fun picture(): File {
        // A solid blue 64 x 64 bitmap.
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        return File(driver.app.cacheDir, "gallery.png").apply {
            // The quality value is ignored for PNG, which is lossless.
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun onAPhoneTheHeaderReadsClearlyAndTheBadgesSitSideBySide() {
        // The 640dp height qualifier gives a phone-sized screen.
        openProfile()
        driver.waitFor("2 place", "in the rating", "Top seller")
        val background = driver.backgroundColour(driver.view(R.id.user_app_bar)!!)
        // Every header text must reach 4.5:1 contrast on the bar's background.
        for (id in intArrayOf(R.id.user_name, R.id.user_place, R.id.user_place_text, R.id.user_points, R.id.user_points_text)) {
            assertTrue(ColorUtils.calculateContrast((driver.view(id) as TextView).currentTextColor, background) >= 4.5)
        }
        // Each label must start right of its number, so they never overlap.
        assertTrue(driver.view(R.id.user_place_text)!!.left > driver.view(R.id.user_place)!!.right)
        assertTrue(driver.view(R.id.user_points_text)!!.left > driver.view(R.id.user_points)!!.right)

        val badge = driver.rowOf("Top seller")
        // A badge at most half the container's width leaves room for two side by side.
        assertTrue("a badge is ${badge.width} px wide", badge.width * 2 <= (badge.parent as View).width)
    }
}
