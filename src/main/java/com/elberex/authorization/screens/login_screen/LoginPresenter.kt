/*
 * Presenter for the login screen: it checks input, sends login/password, biometric or OAuth2
 * requests through the interactor, and turns the returned LoginRequestBean into navigation or
 * error toasts. Manual login and component clicks first pass through
 * checkOldCompanyForUnitedBuild, which may fetch domains before running the deferred action.
 * OAuth2 parameters come in through onResult, are kept in oAuth2Params and are sent on the next
 * showed(). Every request callback uses MainThreadEmitBuilder, so view updates happen on the main
 * thread, and saveAuthResult is the single place where the router is driven after a response.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.requests.LoginError
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Also acts as a CoroutineScope for viewCreated and back; its launched blocks run on the main
 * dispatcher.
 */
class LoginPresenter : ListPresenter<AuthRouter, LoginAndroidView, LoginInteractor, ScreenArguments>(), ResultListener<Map<String, Any>>, OnComponentClickListener, LoginActionsListener, CoroutineScope, ChildWrapperEmptyInterface {

   override var listener: EmptyWrapperListener? = null

    private val errorHandler: ErrorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)

    internal lateinit var data: List<ComponentData>
    private var canShowPassword: Boolean = false
    private val configurationManager: ConfigurationManager by lazy(LoginPresenterSpecialInlinedLazyInjectClosure)

    internal val appStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    internal val verificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    internal val analyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    /**
     * SupervisorJob keeps a failed launched block from cancelling the other coroutines of this
     * scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()
    /**
     * Cleared only after a successful OAuth2 response, so after an error the same parameters are
     * sent again on the next showed().
     */
    internal var oAuth2Params: Map<String, Any> = emptyMap()
    private var blockingMessageDataStorage = BaseApp.getApplication().getAssembly().getInstance(BlockingMessageDataStorage::class.java)
    private val biometricCheckerService = BaseApp.getApplication().getAssembly().getInstance(BiometricCheckerService::class.java)
    internal val userStorage = BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java)
    private val eventBus: AndroidAppEventBus = BaseApp.getApplication().assembly.getInstance(AndroidAppEventBus::class.java)

    override fun viewCreated() {
        super.viewCreated()
        launch(block = LoginPresenterViewCreatedClosure(this))
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The click is handled inside the closure, which runs either at once or after the domains
        // request succeeds.
        checkOldCompanyForUnitedBuild(LoginPresenterOnComponentClickClosure(this, item))
    }

    override fun onResult(data: Map<String, Any>) {
        oAuth2Params = data
    }

    override fun showed() {
        super.showed()
        // Checking for emptiness makes a plain return to the screen do nothing, while a screen
        // shown after onResult starts the OAuth2 request.
        if (oAuth2Params.isNotEmpty()) {
            oAuth2Process()
        }
    }

    /////////////////////////////////////
    ///////Login Screen Listener/////////
    /////////////////////////////////////
    override fun onLoginHelpClick() {
        view.hideKeyboard()
        router.startLoginHelpScreen()
    }

    override fun onLoginClick(login: String, password: String, checked: Boolean) {
        view.hideKeyboard()
        // Login is checked before password, so with both empty only the login-empty toast appears.
        if (login.isEmpty()) {
            showError(ErrorCodes.ERROR_LOGIN_EMPTY)
        } else if (password.isEmpty()) {
            showError(ErrorCodes.ERROR_PASSWORD_EMPTY)
        } else {
            // byBiometric is passed as false here; the biometric path relies on the default of
            // true.
            checkOldCompanyForUnitedBuild { loginPasswordProcess(login, password, checked, false) }
        }
    }

    /**
     * Runs command directly unless the build is a united one and a stored old company id is
     * non-zero and differs from the current one. Example: old 5 and current 7 start getDomains(7,
     * 5, …), and the success closure receives command; old 0 runs command at once.
     */
    private fun checkOldCompanyForUnitedBuild(command: () -> Unit) {
        val oldCompanyId = interactor.getOldCompanyId()
        val currentCompanyId = interactor.getCurrentCompanyId()
        val application = BaseApp.getApplication()
        if (application.assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
                && oldCompanyId != 0 && oldCompanyId != interactor.getCurrentCompanyId()
        ) {
            interactor.getDomains(currentCompanyId, oldCompanyId,
                MainThreadEmitBuilder<Pair<String, String>>()
                    .onSuccess(LoginPresenterCheckOldCompanyForUnitedBuildClosure(this, command)).build())
        } else command.invoke()
    }

    override fun onBiometricAuthClick(login: String) {
        // The callback receives whether biometric check passed; on false nothing happens.
        view.requestBiometric(
            {
                if (it) {
                    val account = interactor.getLastAccount()
                    analyticService.sendAuthWithBiometricEvent()
                    // Uses the stored password of the last account (null becomes an empty string)
                    // and calls loginPasswordProcess directly, without the united-build company
                    // check.
                    loginPasswordProcess(login, account.password ?: "", account.isSavePasswordCheckBox)
                }
            }
        )
    }

    override fun onRegistrationClick() {
        // Registration opens only when online; otherwise a connection error is shown and no
        // navigation happens.
        if (interactor.isOnline()) router.startRegistrationScreen() else view.showConnectionError()
    }

    //////////////////////////////////////
    ///////////CheckBox Listener//////////
    //////////////////////////////////////
    override fun onSavePassClick(isChecked: Boolean) {
        if (isChecked) {
            analyticService.sendPassSaveEvent()
            // On a rooted device the security warning is shown, but this code leaves the checkbox
            // state as it is.
            if (interactor.isRootEnabled()) {
                view.showSecurityError()
            }
        }
    }

    internal fun saveAuthResult(auth: LoginRequestBean) {
        // if success
        if (auth.success != null) {
            val profileBean = auth.success?.profile
            // Set on every success response, before the profile check, so the flag is updated even
            // when the profile is missing.
            blockingMessageDataStorage.setBlockingMessageFlag(auth.success!!.user_state.hasBlockedMessages == 1)
            if (profileBean == null) {
                // if profile is null then put onError
                if (auth.error != null && auth.error!!.code != ErrorCodes.REQUEST_NEED_UPDATE_APPLICATION) {
                    showError(auth.error!!.code)
                }
            } else {
                // The stored id defaults to -1, so with no previous id, or a different user id,
                // DataDrop is fired before the new login data is saved.
                if (appStore.getInt("SP_PREVIOUS_ID", -1) != profileBean.id) {
                    val application = BaseApp.getApplication()
                    application.appEventBus.fireEventOnUiThread(CoreEvents.DataDrop())
                }
                interactor?.saveLoginBean(auth.success as LoginBean)

                // Groups needing verification add ProfileBean.FIELD_GROUPS to the user fields;
                // with no groups an empty string is appended.
                // A profile without a pending verification object has nothing left to verify.
                val needToVerify = profileBean.needToVerify
                // When needToVerify is null the stored list is [""], a single empty string, not an
                // empty list.
                verificationStorage.set((needToVerify?.userFields ?: emptyList()) + if (!needToVerify?.groups.isNullOrEmpty()) ProfileBean.FIELD_GROUPS else "")
                verificationStorage.setGroupsIdsForVerification(needToVerify?.groups ?: emptyList())

                if (auth.success?.profile?.needToAcceptLicense == 1) {
                    router.startLicenseScreen()
                } else {
                    // The number of verification screens decides whether splash or verification
                    // comes next.
                    router.goToSplashOrVerification(verificationStorage.getScreens().size)
                }
            }
        } else if (auth.error != null) {
            when (auth.error!!.code) {
                ErrorCodes.AUTH_USER_BLOCKED_ATTEMPT -> {
                    var expiresIn = 0
                    val errorLog = auth.error!!.log
                    if (errorLog is LoginError) {
                        // Without a LoginError log, or with a null expiresIn, the lock screen gets
                        // 0.
                        expiresIn = errorLog.expiresIn ?: 0
                    }
                    // Refreshes the login fields before leaving, so they are filled on return from
                    // the lock screen.
                    updateUserCredentials()
                    router.startLoginLockScreen(expiresIn)
                }
                -1 -> view.showSettingsError()
                ErrorCodes.REQUEST_NEED_UPDATE_APPLICATION -> {
                }
                else -> showError(auth.error!!.code)
            }
        }
    }

    override fun back() {
        val application = BaseApp.getApplication()
        // The company id is reset to 0 before the screen goes back; the user storage update then
        // runs in a coroutine.
        application.assembly.getInstance(AuthStorage::class.java).currentCompanyId = 0
        super.back()
        updateUserStorage()
    }

    private fun updateUserStorage() {
        launch(block = LoginPresenterUpdateUserStorageClosure(this))
    }

    private fun loginPasswordProcess(login: String, password: String, checked: Boolean, byBiometric: Boolean = true) {
        interactor.loginPasswordRequest(login, password,
            MainThreadEmitBuilder<LoginRequestBean>()
                .onStart {
                    // Progress is shown and old login data cleared before each request, so a
                    // failed attempt leaves no earlier login data behind.
                    view.fadeInProgress()
                    interactor.clearLoginData()
                }
                .onSuccess(LoginPresenterLoginPasswordProcessClosure2(this, login, password, checked, byBiometric))
                .onError { t ->
                    // code 1009 is not reported to the user
                    if (!(t is CodeException && t.code == ErrorCodes.REQUEST_NEED_UPDATE_APPLICATION)) {
                        t.printStackTrace()
                        showError(ErrorCodes.ERROR_NETWORK)
                    }
                    // Progress is hidden here only for errors; on success hiding it is left to the
                    // success closure.
                    view.fadeOutProgress()
                }.build()
        )
    }

    private fun oAuth2Process() {
        interactor.oAuth2Request(
            oAuth2Params,
            MainThreadEmitBuilder<LoginRequestBean>()
                .onStart {
                    view.fadeInProgress()
                    interactor.clearLoginData()
                }
                .onSuccess { loginBean, _ ->
                    appStore.setBoolean("oauth_authorization", true)
                    saveAuthResult(loginBean)
                    oAuth2Params = emptyMap()
                }
                .onError { t ->
                    if (t is CodeException && t.code == ErrorCodes.REQUEST_NEED_UPDATE_APPLICATION) return@onError
                    t.printStackTrace()
                    showError(ErrorCodes.ERROR_NETWORK)
                }
                .onCompleted {
                    view.fadeOutProgress()
                }.build()
        )
    }

    /**
     * Shows a toast with the message for the given error code.
     */
    internal fun showError(code: Int) {
        // The message text comes from ErrorHandler for the code and is shown as a toast.
        view.showToast(errorHandler.getStringForErrorWithContext(code, null, 0))
    }

    fun updateUserCredentials() {
        val account = interactor.getLastAccount()
        // The password can be shown only when it was not saved with the checkbox.
        canShowPassword = !account.isSavePasswordCheckBox
        val biometricEnable = (account.useBiometricAuth
            ?: false
                ) && biometricCheckerService.isBiometricSupported()
        view.setLoginPassword(
            account.lastInputedLoginField ?: "",
            if (account.isSavePasswordCheckBox)
                if (account.password.isNullOrEmpty()) "" else account.password ?: ""
            else "",
            (account.password == null && !interactor.isRootEnabled() || account.isSavePasswordCheckBox),
            biometricEnable,
            account.loginVariants
        )
        // The biometric button needs both the account setting and device support.
        view.setBiometricBtnIsVisible(biometricEnable)
        // The registration button follows the current configuration each time credentials are
        // refreshed.
        if (configurationManager.getConfiguration().isRegistrationEnabled()) {
            view.showRegistrationButton()
        } else {
            view.hideRegistrationButton()
        }
    }

    internal fun isUseBiometricLogin(account: UserAccount): Boolean {
        val biometricSupported = biometricCheckerService.isBiometricSupported()

        // True only with device support, a non-empty login, useBiometricAuth exactly true and
        // biometryWasShown still false.
        return biometricSupported
            && account.login != null
            && account.useBiometricAuth != null
            && !account.login.isNullOrEmpty()
            && !userStorage.biometryWasShown
            && account.useBiometricAuth == true
    }

}
