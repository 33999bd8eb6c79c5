/*
 * Drives the password-reset form. It enables the save button only for non-empty text and shows
 * rules from PasswordChecker. On save, it sends the new password through the interactor on the IO
 * dispatcher, then shows a success alert or an error toast. While the user types,
 * validatePasswordWithDelay re-checks the rules and cancels any earlier check. Both paths share
 * the password field, so text that was just saved or checked is not checked again.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditPasswordPresenter @Inject constructor(private val errorHandler: ErrorHandler) :
    Presenter<AuthRouter, EditPasswordAndroidView, EditPasswordInteractor, EditPasswordArguments>(),
    CoroutineScope {

    val passwordChecker =
        BaseApp.getApplication().assembly.getInstance(PasswordChecker::class.java)
    val rateAppService =
        BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    private var passwordValidationJob: Job? = null
    /**
     * This stays empty until a save or check, which lets showed() load the default rules.
     */
    private var password: String = ""

    fun onInputValidatePassword(password: String) {
        if (StringUtils.isEmpty(password)) {
            view.disableSaveButton()
        } else {
            view.enableSaveButton()
        }
    }

    override fun showed() {
        super.showed()
        // Default rules are loaded only before any password has been entered, so rules from a
        // check are not overwritten when the screen is shown again.
        if (password.isNullOrEmpty()) {
            view.setPasswordRules(passwordChecker.getRules())
        }
    }

    fun onSaveClick(password: String) {
        this.password = password

        launch {
            try {
                view.fadeInProgress()
                val response = withContext(Dispatchers.IO) {
                    interactor.saveRecoveryPassword(
                        arguments.type,
                        arguments.input,
                        arguments.code,
                        password
                    )
                }

                // On an error response, a toast is shown; for an invalid-password code, the rules
                // are also rebuilt from the error's log payload when it is a PasswordRequestError.
                if (response.isError) {
                    showError(response.error.code)

                    // new password rejected by the password rules
                    if (response.error.code == ErrorCodes.USER_INVALID_PASSWORD) {
                        view.setPasswordRules(
                            passwordChecker.setRules(response.error.log as? PasswordRequestError)
                        )
                    }
                } else {
                    // On success, the rate-app service is notified, the stored account is
                    // rewritten and a success alert is shown.
                    rateAppService.onNegativeEvent()
                    interactor.clearPassword()
                    view.showAlertSuccess()
                }
            } catch (e: Exception) {
                // Any exception, including one from the IO call, is reported as a network error;
                // finally hides the progress bar in every case.
                showError(ErrorCodes.ERROR_NETWORK)
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    protected fun showError(code: Int) {
        val error = errorHandler.getStringForErrorWithContext(code,null, 0)
        view.showToast(error)
    }

    /**
     * The getter creates a new Job on each access, so launched coroutines share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    fun validatePasswordWithDelay(password: String) {
        // Empty text, offline state and text equal to the last saved or checked password are
        // skipped; typing "abc" twice triggers only one check.
        if (password.isNotEmpty() && interactor.isOnline() && password != this.password ) {
             this.password = password
             // Cancelling the previous check ensures only the newest text's rules reach the view.
             passwordValidationJob?.cancel()

             passwordValidationJob = launch(coroutineContext) {
                 val rules = passwordChecker.checkRestore(
                     arguments.type,
                     arguments.input,
                     arguments.code,
                     password
                 )
                 view.setPasswordRules(rules)
             }
        }
    }

    override fun destroy() {
        super.destroy()
        // Only the tracked validation job is cancelled here.
        passwordValidationJob?.cancel()
    }
}
