/*
 * Turns each step of the authorization flow into a navigation call on the wrapped router. It
 * chooses between setRoot, which makes a screen the root, and forward, which opens a screen above
 * the current one so back returns to it. Screens call these methods and pack the data the next
 * screen needs into that screen's arguments object. Services are fetched lazily from the
 * application's assembly, so they are looked up on first use rather than at construction.
 * Subclasses supply only startMainModule.
 */
package com.elberex.authorization

import com.elberex.authorization.beans.FormSectionDto
import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.auth2_screen.OAuth2WrapperScreen
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.edit_password.EditPasswordAndroidScreen
import com.elberex.authorization.screens.edit_password.EditPasswordArguments
import com.elberex.authorization.screens.info_united_url.InfoUnitedUrlScreen
import com.elberex.authorization.screens.license.LicenseAndroidScreen
import com.elberex.authorization.screens.login_help.LoginHelpScreen
import com.elberex.authorization.screens.login_lock.LoginLockArguments
import com.elberex.authorization.screens.login_lock.LoginLockScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.restore.input_code.InputCodeArguments
import com.elberex.authorization.screens.restore.input_code.InputCodeScreen
import com.elberex.authorization.screens.restore.restore_password.RestorePasswordScreen
import com.elberex.authorization.screens.splash.SplashAndroidScreen
import com.elberex.authorization.screens.splash.SplashArguments
import com.elberex.authorization.screens.united_url_login.UnitedUrlLoginScreen
import com.elberex.authorization.screens.verification.code.CodeArguments
import com.elberex.authorization.screens.verification.code.CodeScreen
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneArguments
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneScreen
import com.elberex.authorization.screens.verification.form.FormScreen
import com.elberex.authorization.screens.verification.form.FormsArguments
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownArguments
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownScreen
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.authorization.screens.verification.info.InfoScreen
import com.elberex.authorization.screens.verification.info.group.GroupDropDownComponentScreen
import com.elberex.authorization.screens.verification.password.PasswordArguments
import com.elberex.authorization.screens.verification.password.PasswordScreen
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.MainModuleArguments
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.select_screen.SelectComponentArguments
import com.elberex.core.screens.update_screen.UpdateAndroidScreen
import com.elberex.core.screens.update_screen.UpdateArguments
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * Router of the authorization module. The module always opens on the splash screen, which runs
 * the start steps and then asks this router for the login, update or main module. After a login
 * the user passes the verification screens still stored in [UserVerificationStorage], one by one,
 * and comes back to the splash screen, which loads the data.
 */
abstract class AuthRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * Its list of remaining screens is read again on every goToSplashOrVerification call, so the
     * next step follows whatever the storage holds at that moment.
     */
    private val verificationStorage: UserVerificationStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    }

    /**
     * Decides whether the biometric login offer appears once verification is done.
     */
    private val biometricCheckerService: BiometricCheckerService by lazy {
        BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java)
    }

    /**
     * A named lookup of the Boolean marked by the IsUnitedBuild qualifier. javaObjectType makes
     * the key java.lang.Boolean instead of the primitive boolean class.
     */
    private val isUnitedBuild: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.javaObjectType, IsUnitedBuild::class.java
        )
    }

    /**
     * The splash screen is the first screen; a link the app was opened with is handed to it.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        // The safe cast sends any other argument type, or null, to a splash screen with no link.
        setRoot(
            SplashAndroidScreen::class.java,
            SplashArguments((arguments as? MainModuleArguments)?.url)
        )
    }

    /**
     * Sets the main module as root once the user is logged in and the data is loaded.
     */
    abstract fun startMainModule()

    /**
     * From the splash screen the login screen becomes the root; from the portal choice of a united
     * build it is opened above it, so back returns to the choice.
     */
    fun startLoginScreen() {
        // The current screen picks the case: any screen other than the splash screen, such as the
        // portal choice, stays below the login screen.
        if (currentScreen is SplashAndroidScreen) {
            setRoot(LoginAndroidScreen::class.java)
        } else {
            forward(LoginAndroidScreen::class.java)
        }
    }

    /**
     * United build without a chosen company: the portal choice is the root.
     */
    fun startUnitedUrlLoginScreen() {
        setRoot(UnitedUrlLoginScreen::class.java)
    }

    /**
     * United build with a chosen company: the login screen above the portal choice.
     */
    fun startUnitedAndLoginScreen() {
        // The order matters: the portal choice must become the root before login is pushed, so
        // back from login lands on the choice.
        setRoot(UnitedUrlLoginScreen::class.java)
        forward(LoginAndroidScreen::class.java)
    }

    /**
     * Drops the screens of the login flow and starts again from the login screen (from the portal
     * choice in a united build).
     */
    fun goBackAndStartLogin() {
        // There are three cases. A regular build goes straight to login. A united build with
        // company id 0, meaning no company is chosen, opens the portal choice. Any other id opens
        // login above the choice.
        when {
            !isUnitedBuild -> setRoot(LoginAndroidScreen::class.java)
            // AuthStorage is looked up on each call rather than cached, so the company id is
            // always current.
            BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java).currentCompanyId == 0 ->
                startUnitedUrlLoginScreen()
            else -> startUnitedAndLoginScreen()
        }
    }

    /**
     * Opens the first verification screen still stored, numbered out of [maxProgress] steps. With
     * none left, offers biometric login once when the device and account allow it, then goes back
     * to the splash screen, which loads the data with the configuration already in place.
     */
    fun goToSplashOrVerification(maxProgress: Int) {
        val screens = verificationStorage.getScreens()
        // Example: with maxProgress 4 and 3 screens left, this is step 2 of 4; with 1 left, step 4
        // of 4. Each screen fewer in storage raises the step by one.
        val currentProgress = maxProgress - screens.size + 1
        // Only the head of the list is opened. A name that matches none of the listed constants
        // goes to the else branch and ends verification.
        when (val screen = screens.firstOrNull().orEmpty()) {
            UserVerificationStorage.SCREEN_INFO ->
                forward(InfoScreen::class.java, InfoArguments(currentProgress, maxProgress))
            // Phone and email share one screen; the matched constant is passed along so the screen
            // knows which of the two to ask for.
            UserVerificationStorage.SCREEN_PHONE, UserVerificationStorage.SCREEN_EMAIL ->
                forward(EmailOrPhoneScreen::class.java, EmailOrPhoneArguments(currentProgress, maxProgress, screen))
            // Starts with an empty section list on page 0; later pages go through nextFormScreen,
            // which carries the sections and page along.
            UserVerificationStorage.SCREEN_FORM ->
                forward(FormScreen::class.java, FormsArguments(mutableListOf(), 0, currentProgress, maxProgress))
            UserVerificationStorage.SCREEN_PASSWORD ->
                forward(
                    PasswordScreen::class.java,
                    PasswordArguments(currentProgress, maxProgress, verificationStorage.fromRegistrationScreen)
                )
            else -> if (!verificationStorage.fromBiometricScreen &&
                biometricCheckerService.isBiometricSupported() &&
                biometricCheckerService.isShowBiometricScreen()
            ) {
                // All three conditions must hold; fromBiometricScreen is what limits the offer to
                // once per pass.
                forward(BiometricScreen::class.java)
            } else {
                // setRoot rather than forward, so the finished login and verification screens do
                // not stay beneath the splash screen.
                setRoot(SplashAndroidScreen::class.java, SplashArguments(hasConfig = true))
            }
        }
    }

    fun startLicenseScreen() {
        forward(LicenseAndroidScreen::class.java)
    }

    fun startUpdateScreen(update: UpdateApkBean?) {
        // The update screen becomes the root, so back cannot lead to the screen that called this;
        // update may be null.
        setRoot(UpdateAndroidScreen::class.java, UpdateArguments(update))
    }

    fun startRegistrationScreen() {
        forward(RegistrationScreen::class.java)
    }

    fun startLoginHelpScreen() {
        forward(LoginHelpScreen::class.java)
    }

    fun startInfoUnitedUrlScreen() {
        forward(InfoUnitedUrlScreen::class.java)
    }

    /**
     * @param expiresIn seconds until login is allowed again.
     */
    fun startLoginLockScreen(expiresIn: Int) {
        forward(LoginLockScreen::class.java, LoginLockArguments(expiresIn))
    }

    fun startRestoreScreen() {
        forward(RestorePasswordScreen::class.java)
    }

    /**
     * @param time the moment a new code may be requested.
     */
    fun startInputCodeScreen(type: String, time: Long) {
        forward(InputCodeScreen::class.java, InputCodeArguments(type, time))
    }

    /**
     * @param input the login, phone or email the recovery code was sent to.
     */
    fun startEditPasswordScreen(type: String, input: String, code: String) {
        // EditPasswordArguments takes type, code, input, which is not the order of this method's
        // parameters.
        forward(EditPasswordAndroidScreen::class.java, EditPasswordArguments(type, code, input))
    }

    /**
     * Opens the web login of an auth profile. The redirect's parameters go to [listener] without
     * the empty ones, since they are sent on to the server as they are.
     */
    fun startOAuth2Screen(
        id: Int,
        uri: String,
        redirectUri: String,
        type: String,
        title: String,
        listener: ResultListener<Map<String, Any>>
    ) {
        forward(
            OAuth2WrapperScreen::class.java,
            OAuth2Arguments(id, uri, redirectUri, type, title, object : ResultListener<Map<String, Any?>> {
                override fun onResult(data: Map<String, Any?>) {
                    // Entries with a null value are dropped: {code=x, state=null} reaches listener
                    // as {code=x}. This also narrows Map<String, Any?> to the Map<String, Any> the
                    // listener expects.
                    listener.onResult(data.mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
                }
            })
        )
    }

    fun startCodeScreen(type: String, input: String, currentProgress: Int, maxProgress: Int) {
        forward(CodeScreen::class.java, CodeArguments(type, input, currentProgress, maxProgress))
    }

    fun nextFormScreen(sections: MutableList<FormSectionDto>, page: Int, currentProgress: Int, maxProgress: Int) {
        forward(FormScreen::class.java, FormsArguments(sections, page, currentProgress, maxProgress))
    }

    fun startFormDropDownSelectScreen(id: Int, title: String) {
        forward(FormDropDownScreen::class.java, FormDropDownArguments(id, title))
    }

    /**
     * Lists the groups under [parentId] for the info screen's group field [id].
     */
    fun startInfoGroupScreen(title: String, id: Int, parentId: Int) {
        forward(GroupDropDownComponentScreen::class.java, SelectComponentArguments(title, id, parentId))
    }
}
