/*
 * Each test starts the app with AppDriver from the rule and setUp. It then polls with waitUntil
 * until a condition on the current screen, activity or visible texts holds, clicking or typing
 * between waits. The tests cover the splash-to-login hand-over, the licence agreement, a rejected
 * password, the main menu after login, the lock after five wrong tries, and the login screen's
 * hints and label contrast.
 */
package com.elberex

import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.authorization.R
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login_lock.LoginLockScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.authorization.screens.splash.SplashAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.view.MainActivity
import com.elberex.view.SingleModuleActivity
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app's start from ElberexApp and LauncherActivity against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class StartTest {

    @get:Rule
    val driver = AppDriver()

    @Before
    fun setUp() {
        driver.start()
    }

    private fun logIn(login: String, password: String) = driver.logIn(login, password)

    @Test
    fun startShowsTheSplashThenTheLoginScreen() {
        driver.waitUntil("the splash screen") { driver.screen() is SplashAndroidScreen }
        // The splash runs in SingleModuleActivity, not in MainActivity.
        assertTrue(driver.activity is SingleModuleActivity)

        driver.waitUntil("the login screen with its button") {
            driver.screen() is LoginAndroidScreen && driver.texts().contains(driver.app.getString(R.string.auth_login_button_text))
        }
    }

    @Test
    fun acceptingTheLicenceAgreementGoesOnWithTheLogin() {
        logIn("ivanov", "secret1")
        driver.waitUntil("the licence agreement") { driver.texts().any { it.startsWith("Licence agreement") } }

        driver.activity.findViewById<View>(R.id.agree).performClick()
        driver.waitUntil("the fingerprint offer") { driver.screen() is BiometricScreen }
    }

    @Test
    fun wrongPasswordShowsTheServersError() {
        logIn("ivanov", "wrong1")
        val error = driver.app.getString(R.string.auth_invalid_login_or_pwd_error)
        driver.waitUntil("the error") { driver.texts().contains(error) }

        assertTrue(driver.screen() is LoginAndroidScreen)
    }

    @Test
    fun loginReachesMainActivityWithTheConfiguredModulesInItsMenu() {
        logIn("petrova", "secret2")
        driver.waitUntil("the fingerprint offer") { driver.screen() is BiometricScreen }
        // Declining the fingerprint offer is what leads on to MainActivity here.
        driver.activity.findViewById<View>(R.id.cancel_btn).performClick()
        val titles = listOf("Profile", "Discover", "Messages", "Tests and surveys", "Knowledge base", "Courses")
        driver.waitUntil("the main screen's menu") {
            // Kept in a local val so the is-check smart-casts it and findViewById reads the same
            // activity.
            val activity = driver.activity
            // The drawer is opened without animation on every poll, so its menu titles are among
            // the texts at once. The let drops the DrawerLayout and returns the containsAll
            // result.
            activity is MainActivity && activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { driver.texts().containsAll(titles) }
        }
    }

    @Test
    fun theFifthWrongPasswordShowsTheLockCountdown() {
        // Four wrong tries elsewhere; the fifth, in the app, locks the login for five minutes.
        repeat(4) { StubApi.call(OkHttpClient(), "auth/login", """{"login":"ivanov","pass":"wrong1"}""") }
        // Four failures through the API plus this one make five, which must bring up
        // LoginLockScreen.
        logIn("ivanov", "wrong1")
        // Quantity 59 picks the plural forms used for that count, and the wait needs both unit
        // words among the screen's texts.
        val units = listOf(R.plurals.auth_login_lock_minutes, R.plurals.auth_login_lock_seconds)
            .map { driver.app.resources.getQuantityString(it, 59) }
        driver.waitUntil("the countdown") { driver.screen() is LoginLockScreen && driver.texts().containsAll(units) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLoginFieldsAreNamedAndTheButtonsLabelsReadable() {
        // Each field's hint is compared with the same string resource the app uses for it.
        driver.waitUntil("the login screen") { driver.screen() is LoginAndroidScreen && driver.view(R.id.enter) != null }
        assertEquals(driver.app.getString(R.string.auth_login_shldnot_empty_hint_text), driver.hint(R.id.login))
        assertEquals(driver.app.getString(R.string.auth_pass_shldnot_empty_hint_text), driver.hint(R.id.password))

        // With both fields typed in, each label is read against the colour drawn beside it on the screen.
        (driver.view(R.id.login) as ElberexEditText).setText("ivanov")
        (driver.view(R.id.password) as ElberexEditText).setText("secret1")
        // Waits for the sign-in button to turn enabled, so every colour is read in that state.
        driver.waitUntil("the sign-in button enabled") { driver.view(R.id.enter)!!.isEnabled }
        for (id in listOf(R.id.enter, R.id.registration, R.id.oauth)) {
            val button = driver.view(id) as TextView
            // calculateContrast gives a ratio from 1 to 21 between the text colour and the colour
            // AppDriver reads beside the button. Each of the three labels must reach 4.5, and a
            // failure message names the label and its ratio.
            val contrast = ColorUtils.calculateContrast(button.currentTextColor, driver.colourBeside(button))
            assertTrue("${button.text}: contrast $contrast", contrast >= 4.5)
        }
    }
}
