/*
 * Drives the password step of user verification: it loads the screen's rows, keeps the send button
 * and the rules row in step with typing, and submits the password. The rows come from the
 * interactor once the view is created and are kept in items. The presenter changes their rules and
 * hidden state in place, then asks the view to redraw one row. Typing reaches onComponentClick,
 * which toggles the send button and rechecks the rules; the password sent later is the one cached
 * by that recheck. All coroutines run on the main dispatcher under one parent job that destroy
 * cancels.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHidedComponent
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

open class PasswordPresenter : ListPresenter<AuthRouter, PasswordView, PasswordInteractor, PasswordArguments>(), OnComponentClickListener, CoroutineScope {

    private val verificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val passwordChecker = BaseApp.getApplication().assembly.getInstance(PasswordChecker::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    /**
     * Rows shown in the list, null until loading succeeds; the rules and password rows are looked
     * up here and changed in place.
     */
    private var items: List<ComponentData>? = null

    /**
     * Last non-blank password taken by validatePasswordWithDelay and the value onSendBtnClick
     * sends; it stays empty until the user types.
     */
    private var password = ""

    /**
     * Latest rule check or deferred row refresh; each new input cancels it, so an older result
     * can't overwrite a newer one.
     */
    private var passwordValidationJob: Job? = null

    /**
     * Parent of every coroutine launched here, so cancelling it in destroy stops loading, sending
     * and rule checks together.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        super.viewCreated()
        this.launch {
            try {
                // The rules and whether the user came from registration both shape the rows; any
                // failure here sends the user back to login through back().
                items = interactor.getDataForPassword(passwordChecker.getRules(), arguments.fromRegistration)
                items?.let { view.setData(it) }
            } catch (e: Throwable) {
                e.printStackTrace()
                back()
            }
        }
        // Runs at once, without waiting for the rows to load.
        setProgress()
    }

    override fun hided() {
        super.hided()

        passwordValidationJob?.cancel()

        // On hiding, only the row typed "password" gets IsHidedComponent and is redrawn; the
        // pending rule check is dropped first.
        items?.firstOrNull {
            (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "password"
        }?.let {
            it += IsHidedComponent
            view.refreshComponent(it)
        }
    }

    override fun destroy() {
        super.destroy()
        passwordValidationJob?.cancel()
        // Cancelling the parent job also cancels any coroutine still running under it.
        job.cancel()
    }

    override fun back() {
        // Both pressing back and a failed load end in goBackAndStartLogin.
        router.goBackAndStartLogin()
    }

    fun onPasswordChanged(password: CharSequence) {
        // Only toggles the button; the text itself is stored by validatePasswordWithDelay.
        if (!password.isBlank()) {
            view.enableSendBtn()
        } else {
            view.disableSendBtn()
        }
    }

    fun onSendBtnClick() {
        view.hideKeyboard()
        // When offline, nothing is sent and only the network error is shown.
        if (interactor.isOnline()) {
            this.launch {
                try {
                    view.fadeInProgress()
                    // The request runs on the IO dispatcher, and the rest of this block is back on
                    // Main.
                    val response = withContext(Dispatchers.IO) {
                        interactor.setPasswordRequest(password)
                    }
                    if (response.isError()) {
                        // A rejected password replaces the rules from the server's error details
                        // and redraws that row by its adapter position; every error code still
                        // ends in a toast.
                        if (response.error.code == ErrorCodes.USER_INVALID_PASSWORD) {
                            items?.firstOrNull {
                                it.data[PasswordRulesComponent::class.java] is PasswordRulesComponent
                            }?.let {
                                (it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent)?.let { rules ->
                                    rules.rules = passwordChecker.setRules(response.error.log as? PasswordRequestError)
                                }
                                (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                                    view.refreshItem(it.position)
                                }
                            }
                        }
                        showError(response.error.code)
                    } else {
                        // password is blank only if no non-blank value was ever typed, and then
                        // nothing is saved.
                        if (password.isNotBlank()) {
                            interactor.saveAccountPassword(password)
                        }
                        analyticService.sendVerificationPasswordEvent()
                        // Drops this step from the stored screens still to verify before routing
                        // on.
                        verificationStorage.removeScreen("password")
                        router.goToSplashOrVerification(arguments.maxProgress)
                    }
                } catch (e: Throwable) {
                    // A cancel at destroy is passed on; the destroyed view is left alone.
                    if (e is CancellationException) throw e
                    view.showNetworkError()
                } finally {
                    // Skipped once the scope is cancelled, since the view may already be gone.
                    if (isActive) view.fadeOutProgress()
                }
            }
        } else {
            view.showNetworkError()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument == "update") {
            // A row without input reads as "", which disables sending and resets the rules.
            val input = (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input.orEmpty()
            onPasswordChanged(input)
            validatePasswordWithDelay(input)
        }
    }

    // Rechecks the password rules for a changed password; a blank password resets them.
    fun validatePasswordWithDelay(password: String) {
        // Cancelling first means only the newest input's check or refresh can still touch the
        // rules row.
        passwordValidationJob?.cancel()
        // Offline, a non-blank value is only cached, with no check. Online, a value equal to the
        // cache does nothing, so a rebind repeating "abc" starts no new check. A new value such as
        // "abcd" is cached and checked. A blank value resets the rules to the defaults and keeps
        // the cache.
        if (!interactor.isOnline() && password.isNotBlank()) {
            this.password = password
        }
        if (interactor.isOnline().and(this.password != password)) {
            if (password.isNotBlank()) {
                this.password = password
                // The check runs on Main under the shared job; its result replaces the rules and
                // the row is redrawn.
                passwordValidationJob = launch(coroutineContext) {
                    val rules = passwordChecker.checkPasswordInProfile(password)
                    items?.firstOrNull {
                        it.data[PasswordRulesComponent::class.java] is PasswordRulesComponent
                    }?.let {
                        (it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent)?.rules = rules
                        (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { position ->
                            view.refreshItem(position.position)
                        }
                    }
                }
            } else {
                items?.firstOrNull {
                    it.data[PasswordRulesComponent::class.java] is PasswordRulesComponent
                }?.let {
                    (it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent)?.let { rules ->
                        rules.rules = passwordChecker.getRules()
                    }
                    // Refreshed from a coroutine, as above: a blank input also comes from a row's rebind
                    // inside the list's layout pass, where the list can't be refreshed at once.
                    (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { adapterPosition ->
                        passwordValidationJob = launch { view.refreshItem(adapterPosition.position) }
                    }
                }
            }
        }
    }

    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    protected fun showError(code: Int) {
        // The short form passes no info view and screen 0 to the error handler.
        view.showToast(errorHandler.getStringForErrorWithContext(code, null, 0))
    }

    private fun showError(code: Int, infoView: Any?, currentScreen: Int) {
        view.showToast(errorHandler.getStringForErrorWithContext(code, infoView, currentScreen))
    }
}
