/*
 * Drives a two-step password change. The first entry is checked against the server as the current
 * password. Once it is accepted it is kept in oldPassword, which switches the screen to
 * new-password fields and rule hints. With oldPassword set, a done click sends the old and new
 * passwords. On success it stores the new password and credentials and goes back; on failure it
 * turns the error code into analytics, rule marks and a toast. Server calls run on Dispatchers.IO
 * inside main-thread coroutines tied to job, so after destroy any new launch in this scope is
 * cancelled at once.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class EditPasswordPresenter : Presenter<ProfileAndroidRouter, EditPasswordAndroidView, EditPasswordInteractor, ScreenArguments>(), CoroutineScope {

    /**
     * Holds the latest candidate for the new password. It is set from the input in showed, from
     * typing in validatePasswordWithDelay and from the done click, and it is compared against
     * typed text to skip checking unchanged input.
     */
    private var newPassword = ""
    /**
     * Stays empty until the current password passes validatePassword. Its emptiness decides which
     * step onDoneClick runs and whether validatePasswordWithDelay checks anything.
     */
    private var oldPassword = ""

    private val passwordChecker: PasswordChecker =
        BaseApp.getApplication().assembly.getInstance(PasswordChecker::class.java)
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    /**
     * Handle of the running rule check, kept so that a newer keystroke or destroy can cancel it.
     */
    private var passwordValidationJob: Job? = null


    override fun hided() {
        this.view.hideKeyboard()
    }

    override fun showed() {
        super.showed()
        newPassword = view.getInputPassword()
        // Rules are shown on return only in the second step with an empty field. In the first
        // step, or with text already entered, the view is left as it is.
        if (newPassword.isBlank() && oldPassword.isNotBlank()) {
            view.setPasswordRules(passwordChecker.getRules())
        }
    }

    /**
     * Cancels any pending rule check and done-click work so they cannot update the view after
     * destroy; a password update already sent still stores the new credentials.
     */
    override fun destroy() {
        super.destroy()
        passwordValidationJob?.cancel()
        job.cancel()
    }

    fun onDoneClick(password: String) {
        this.view.hideKeyboard()
        // When offline, a click only shows the network error; nothing is sent and the step does
        // not change.
        if (this.interactor.isOnline) {
            tracker.sendAction("profile_change_pass_btn")
            this.launch {
                try {
                    // A non-empty oldPassword means the current password was already accepted, so
                    // this click submits the new one.
                    if (oldPassword.isNotEmpty()) {
                        newPassword = password
                        this@EditPasswordPresenter.view.fadeInProgress()
                        // The server ends the old session once the password changes, so the new
                        // password and tokens are stored even if the screen is closed meanwhile.
                        val response: BaseElberexBean<PasswordUpdateResponse, Any> =
                            withContext(Dispatchers.IO + NonCancellable) {
                                interactor.updatePassword(oldPassword, newPassword).also {
                                    //сохраняем только новый пароль и данные авторизации
                                    if (!it.isError && !StringUtils.isEmpty(password)) {
                                        interactor.saveAccountPassword(password)
                                        interactor.saveUserCredentials(it.success)
                                    }
                                }
                            }
                        if(response.isError) {
                            if (response.error.code == ErrorCodes.USER_PASSWORD_IS_NOT_NEW)
                                tracker.sendAction("profile_change_pass_equal_pass_toast")
                            else if (response.error.code == ErrorCodes.USER_PASSWORD_MATCHES_LOGIN_OR_EMAIL)
                                tracker.sendAction("profile_change_pass_equal_login_email")
                            // This is not an else branch: an invalid-password code updates the
                            // rule marks from the error log and still shows the toast below. If
                            // the log is not a PasswordRequestError, the cast passes null to
                            // setRules.
                            if(response.error.code == ErrorCodes.USER_INVALID_PASSWORD){
                                val passwordRequestError = response.error.log as? PasswordRequestError
                                view.setPasswordRules(passwordChecker.setRules(passwordRequestError))
                            }
                            this@EditPasswordPresenter.view.showToast(
                                interactor.getStringByErrorCode(
                                    response.error.code
                                )
                            )
                        } else {
                            this@EditPasswordPresenter.view.showProfileChangedToast()
                            // Success leaves the screen; the password and credentials were already
                            // saved inside the IO block.
                            this@EditPasswordPresenter.router.back()
                        }
                    } else {
                        this@EditPasswordPresenter.view.fadeInProgress()
                        // Stored only once the check succeeds, so a failed or broken check keeps
                        // the screen in the first step.
                        val response: BaseElberexBean<Int, Any> =
                            withContext(Dispatchers.IO) { interactor.validatePassword(password) }
                        // Any error from the check marks the input as wrong and leaves oldPassword
                        // empty, so the next click retries the first step.
                        if (response.isError) {
                            view.showInputError()
                        } else {
                            // From now on, onDoneClick takes the update branch and
                            // validatePasswordWithDelay starts checking typed text.
                            oldPassword = password
                            view.setInputNewPasswordFields()
                            view.setPasswordRules(passwordChecker.getRules())
                        }
                    }
                } catch (e: Throwable) {
                    // A cancel at destroy is passed on; the destroyed view is left alone.
                    if (e is CancellationException) throw e
                    // Any other thrown error, from either step, is shown as the network error.
                    this@EditPasswordPresenter.view.showNetworkError()
                } finally {
                    // Runs after both steps and both outcomes, so the progress shown before each
                    // call is hidden again.
                    this@EditPasswordPresenter.view.fadeOutProgress()
                }
            }
        } else {
            this.view.showNetworkError()
        }
    }

    fun onPasswordChanged(password: CharSequence) {
        // Only controls the save button; whitespace-only text counts as blank and disables it.
        if (!password.isBlank()) {
            view.enableSaveButton()
        } else {
            view.disableSaveButton()
        }
    }

    /**
     * Parent of every coroutine this presenter launches; cancelling it in destroy stops both
     * done-click work and rule checks.
     */
    private val job = Job()

    /**
     * Uses the Main dispatcher so results reach the view on the main thread; IO work is switched
     * to inside each call.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun validatePasswordWithDelay(password: String) {
        // No rule checks run while the current password is still being entered.
        if (oldPassword.isBlank()) return
        // Example: typing "abc1" after "abc" while online stores "abc1", cancels the check for
        // "abc" and starts one for "abc1", so only the latest text's result reaches the view.
        if (password.isNotBlank() && interactor.isOnline && newPassword != password) {
            newPassword = password
            passwordValidationJob?.cancel()
            passwordValidationJob = launch(coroutineContext) {
                val list = passwordChecker.checkPasswordInProfile(password)
                view.setPasswordRules(list)
            }
        } else {
            // Blank text, offline state, or text equal to the last candidate shows the plain rule
            // list from getRules instead of a check.
            view.setPasswordRules(passwordChecker.getRules())
        }
    }
}
