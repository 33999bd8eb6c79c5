/*
 * Runs the registration screen. The button is enabled only for a non-empty login, and a click
 * starts the registration request in a coroutine whose result decides where the user goes next.
 * processRequest clears tokens, calls the interactor on the IO dispatcher and saves the account
 * there. Back on the main thread, it checks the previous user id, stores the login result, fills
 * the verification storage and opens either the license screen or the splash/verification flow.
 * Error codes become toasts through ErrorHandler, code -1 shows the settings error, and any thrown
 * exception is reported as a network error.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.utils.StringUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegistrationPresenter :
    Presenter<AuthRouter, RegistrationView, RegistrationInteractor, ScreenArguments>(), CoroutineScope {
    private val errorHandler: ErrorHandler = BaseApp.getApplication().assembly.getInstance(
        ErrorHandler::class.java
    )

    @JvmField
    val appStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(
        KeyValueStore::class.java
    )

    @JvmField
    val verificationStorage: UserVerificationStorage = BaseApp.getApplication().assembly.getInstance(
        UserVerificationStorage::class.java
    )

    @JvmField
    val analyticService: AuthAnalyticService = BaseApp.getApplication().assembly.getInstance(
        AuthAnalyticService::class.java
    )

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * The button state follows only whether the login is empty. No other validation is done here.
     */
    fun checkLoginButton(login: String?) {
        if (StringUtils.isEmpty(login)) {
            view.setButtonDisabled()
        } else {
            view.setButtonEnabled()
        }
    }

    /**
     * Only an empty string is rejected, so a login made of spaces still goes to the server.
     */
    fun onButtonClick(login: String) {
        if (login.isEmpty()) {
            showError(ErrorCodes.ERROR_LOGIN_EMPTY)
        } else {
            processRequest(login)
        }
    }

    private fun processRequest(login: String) {
        view.fadeInProgress()
        // Tokens are cleared before the request, so nothing left from an earlier session is stored
        // while the call is running.
        interactor.clearTokens()
        launch {
            try {
                val retrofitRegister = withContext(Dispatchers.IO) {
                    interactor.registrationRequest(login)
                }

                // On success, the account is saved on the IO dispatcher using the returned profile
                // id and an empty password, with the save-password flag set to true.
                withContext(Dispatchers.IO) {
                    if (!retrofitRegister.isError && !StringUtils.isEmpty(login)) {
                        analyticService.sendRegisterSuccessEvent()
                        interactor.clearTokens()
                        interactor.saveAccount(retrofitRegister.success.profile.id, login, "", true)
                    }
                }
                view.fadeOutProgress()
                if (retrofitRegister.success != null) {
                    val loginProfile = retrofitRegister.success.profile
                    if (loginProfile == null) {
                        showError(retrofitRegister.error.code)
                        return@launch
                    }
                    // A missing previous id reads as -1, which differs from any real id. For
                    // example, if the stored id is 42 and the new profile is 57, a DataDrop event
                    // is fired, while a second login as 42 keeps the data. This check must run
                    // before saveLoginBean overwrites the stored id.
                    if (appStore.getInt("SP_PREVIOUS_ID", -1) != loginProfile.id) {
                        BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.DataDrop())
                    }
                    interactor.saveLoginBean(retrofitRegister.success)
                    // Without a pending verification object nothing is left to verify, so the
                    // storage is cleared rather than kept from an earlier login.
                    val needToVerify = loginProfile.needToVerify
                    verificationStorage.set(needToVerify?.userFields ?: emptyList())
                    verificationStorage.setGroupsIdsForVerification(needToVerify?.groups ?: emptyList())
                    analyticService.sendRegisterLoginSuccessEvent()
                    // This flag records that verification began on the registration screen.
                    verificationStorage.fromRegistrationScreen = true
                    // A license flag of 1 opens the license screen first. Otherwise, the router
                    // gets the number of pending verification screens.
                    if (retrofitRegister.success.profile.needToAcceptLicense == 1) {
                        router.startLicenseScreen()
                    } else {
                        router.goToSplashOrVerification(verificationStorage.getScreens().size)
                    }
                } else if (retrofitRegister.isError && retrofitRegister.error.code != -1) {
                    showError(retrofitRegister.error.code)
                } else if (retrofitRegister.error.code == -1) {
                    view.showSettingsError()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                view.fadeOutProgress()
                showError(ErrorCodes.ERROR_NETWORK)
            }
        }
    }

    /**
     * The error text is looked up with a null second argument and 0 as the third, then shown as a
     * toast.
     */
    fun showError(code: Int) {
        val message = errorHandler.getStringForErrorWithContext(code, null, 0)
        view.showToast(message)
    }
}
