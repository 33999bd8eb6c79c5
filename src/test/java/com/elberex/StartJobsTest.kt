/*
 * Drives the authorization flows end to end under Robolectric through the AppDriver rule. Each
 * test starts the app in setUp, clicks views and types into ElberexEditText fields by resource id,
 * and waits on the screen type and on a view being present before each next step. Codes the app
 * sends are read back from StubServer.lastCodeSentTo, and StubApi checks the server-side result.
 * The private helpers chain together: openTheCodeScreen and register begin at the login screen,
 * verifyWithTheSentCode follows register, and registerUpToThePasswordStep joins those two.
 */
package com.elberex

import android.view.View
import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.edit_password.EditPasswordAndroidScreen
import com.elberex.authorization.screens.license.LicenseAndroidScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.restore.input_code.InputCodeScreen
import com.elberex.authorization.screens.restore.restore_password.RestorePasswordScreen
import com.elberex.authorization.screens.verification.code.CodeScreen
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneScreen
import com.elberex.authorization.screens.verification.info.InfoScreen
import com.elberex.authorization.screens.verification.password.PasswordScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The start's jobs past the login: register, restore a password with a code, verify an e-mail and log
 * out, from ElberexApp and LauncherActivity against the stand-in server. The united build's company
 * URL login is not among them: this build's config_united_build is "false", so the app never opens it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class StartJobsTest {

    /**
     * Applied as a JUnit rule around every test; the app itself is started in setUp.
     */
    @get:Rule
    val driver = AppDriver()

    @Before
    fun setUp() {
        // Every test begins at the app's start; tests that need a session log in themselves.
        driver.start()
    }

    @Test
    fun registeringANewEmailGoesOnToTheLicenceAgreement() {
        register("new.hire@example.com")
        // The wait needs the agreement's text as well as the screen type, so it does not end
        // before the content is shown.
        driver.waitUntil("the licence agreement") { driver.screen() is LicenseAndroidScreen && driver.texts().any { it.contains("Licence agreement") } }
    }

    @Test
    fun restoringThePasswordWithTheMailedCodeSetsANewOne() {
        openTheCodeScreen()
        // The code is the one the server recorded for that address, so the test types exactly what
        // was mailed.
        type(R.id.restore_input, StubServer.lastCodeSentTo("petrova@example.com"))
        // The new-password screen reuses the restore_input id for its own field.
        driver.waitUntil("the new-password screen") { driver.screen() is EditPasswordAndroidScreen && driver.view(R.id.restore_input) != null }
        type(R.id.restore_input, "Secret-42x")
        // The button is clicked only once the typed password has enabled it.
        driver.waitUntil("the save button") { driver.view(R.id.send_button)?.isEnabled == true }
        driver.view(R.id.send_button)!!.performClick()

        driver.tap(driver.app.getString(R.string.auth_recover_goto_auth_hint_text))
        driver.waitUntil("the login screen") { driver.screen() is LoginAndroidScreen }
        // Logs in at the API with the new password, so the test ends by confirming that the server
        // holds it.
        StubApi.loggedIn("petrova", "Secret-42x")
    }

    @Test
    fun leavingTheCodeScreenWhileTheCodeIsCheckedStaysOffTheNewPasswordScreen() {
        openTheCodeScreen()

        // The full code sends itself; the user goes back before the check has answered.
        type(R.id.restore_input, StubServer.lastCodeSentTo("petrova@example.com"))
        // The back press comes right after the code is typed, before the check's answer has
        // arrived.
        driver.activity.onBackPressed()

        // The pending calls finish first, so a late answer to the check gets its chance to move
        // the screen; the assertion shows that it did not.
        driver.letTheAppsCallsEnd()
        assertEquals(RestorePasswordScreen::class.java, driver.screen()?.javaClass)
    }

    @Test
    fun verifyingTheEmailWithTheMailedCodeGoesOnToTheNextStep() {
        driver.logIn("newbie", "secret3")
        verifyWithTheSentCode("newbie@example.com")
        driver.waitUntil("the name and groups step") { driver.screen() is InfoScreen }
        // The profile is fetched with the session from an API login and must show the address that
        // was just verified.
        assertEquals("newbie@example.com", StubApi.get(StubApi.loggedIn("newbie", "secret3"), "profile").get("email").asString)
    }

    @Test
    fun loggingOutFromTheMenuGoesBackToTheLoginScreen() {
        driver.logInToMain("petrova", "secret2")
        // The exit item belongs to the app module's resources, not to the authorization ones.
        driver.activity.findViewById<View>(com.elberex.R.id.item_exit).performClick()
        // android.R.id.button1 is the dialog's positive button.
        driver.waitUntil("the logout question") { driver.view(android.R.id.button1) != null }
        driver.view(android.R.id.button1)!!.performClick()

        waitForLogin()
    }

    /** Asks to restore petrova's password from the login screen and waits for the screen that takes the mailed code. */
    private fun openTheCodeScreen() {
        waitForLogin()
        // The help button opens a list of options, and the restore option is then tapped by its
        // text.
        driver.view(R.id.login_help)!!.performClick()
        driver.tap(driver.app.getString(R.string.auth_login_help_restore_password_text))
        driver.waitUntil("the restore screen") { driver.screen() is RestorePasswordScreen && driver.view(R.id.restore_input) != null }
        type(R.id.restore_input, "petrova@example.com")
        driver.view(R.id.send_button)!!.performClick()
        driver.waitUntil("the code screen") { driver.screen() is InputCodeScreen && driver.view(R.id.restore_input) != null }
    }

    /**
     * The wait requires the enter button too, not only the screen type, so the login view is
     * already built.
     */
    private fun waitForLogin() =
        driver.waitUntil("the login screen") { driver.screen() is LoginAndroidScreen && driver.view(R.id.enter) != null }

    /**
     * The view must be an ElberexEditText; any other view, or no view, fails the cast.
     */
    private fun type(id: Int, text: String) = (driver.view(id) as ElberexEditText).setText(text)

    /** From the login screen, registers [login] on the registration screen. */
    private fun register(login: String) {
        waitForLogin()
        // The registration button sits on the login screen, which is why register waits for the
        // login screen first.
        driver.view(R.id.registration)!!.performClick()
        driver.waitUntil("the registration screen") { driver.screen() is RegistrationScreen && driver.view(R.id.register) != null }
        // The only field says what it wants, as the login screen's login field does.
        assertEquals(driver.app.getString(R.string.auth_login_shldnot_empty_hint_text), driver.hint(R.id.login))
        type(R.id.login, login)
        driver.view(R.id.register)!!.performClick()
    }

    /** Past the licence agreement, sends [address] on the e-mail or phone step and types the code the stand-in sent to it. */
    private fun verifyWithTheSentCode(address: String) {
        driver.waitUntil("the e-mail or phone step") {
            // Agree is clicked on each pass of the wait whenever it is shown, so the licence
            // screen is passed as soon as its button appears.
            driver.view(R.id.agree)?.performClick()
            driver.screen() is EmailOrPhoneScreen && driver.view(R.id.input_field) != null
        }
        type(R.id.input_field, address)
        driver.view(R.id.send_btn)!!.performClick()
        driver.waitUntil("the code screen") { driver.screen() is CodeScreen && driver.view(R.id.input_field) != null }
        // Nothing is clicked after the full code is typed; the next screen follows from the code
        // alone.
        type(R.id.input_field, StubServer.lastCodeSentTo(address))
    }

    /** Registers [phone] and verifies it with the sent code, up to the password step. */
    private fun registerUpToThePasswordStep(phone: String) {
        register(phone)
        verifyWithTheSentCode(phone)
        // The password step reuses input_field, so its presence shows that the step has built its
        // view.
        driver.waitUntil("the password step") { driver.screen() is PasswordScreen && driver.view(R.id.input_field) != null }
    }

    @Test
    fun leavingThePasswordStepAfterClearingTheFieldGoesBackToThePhoneStep() {
        registerUpToThePasswordStep("+79005554422")
        // The field holds text first and is then emptied, so the back press comes from a field
        // that has been cleared rather than one never filled.
        type(R.id.input_field, "abc12345")
        type(R.id.input_field, "")
        driver.activity.onBackPressed()
        driver.waitUntil("the phone step") { driver.screen() is EmailOrPhoneScreen && driver.view(R.id.input_field) != null }
    }

    @Test
    fun registeringByPhoneReachesTheMainScreen() {
        registerUpToThePasswordStep("+79005553311")
        type(R.id.input_field, "Kotik-2026")
        // The next button enables only for an accepted password; it is waited for before the
        // click.
        driver.waitUntil("the next button") { driver.view(R.id.send_btn)?.isEnabled == true }
        driver.view(R.id.send_btn)!!.performClick()

        // A lambda, so the list is read again on each call as its rows load; only the rows that
        // are ElberexEditText count as name fields.
        val nameFields = {
            val list = (driver.screen()!!.getView() as AndroidView<*>).root.findViewById<ViewGroup>(com.elberex.R.id.list)
            (0 until list.childCount).mapNotNull { list.getChildAt(it) as? ElberexEditText }
        }
        // Two name fields are expected, filled first and last name in that order.
        driver.waitUntil("the name step") { driver.screen() is InfoScreen && nameFields().size == 2 }
        nameFields()[0].setText("Anna")
        nameFields()[1].setText("Kotova")
        driver.waitUntil("the next button") { driver.view(R.id.send_btn)?.isEnabled == true }
        driver.view(R.id.send_btn)!!.performClick()
        driver.waitUntil("the main screen") {
            // Any screen showing cancel_btn on the way is dismissed, on each pass, until
            // MainActivity is reached.
            driver.view(R.id.cancel_btn)?.performClick()
            driver.activity is MainActivity
        }
        // The final API login confirms that the phone and the password chosen during registration
        // work.
        StubApi.loggedIn("+79005553311", "Kotik-2026")
    }
}
