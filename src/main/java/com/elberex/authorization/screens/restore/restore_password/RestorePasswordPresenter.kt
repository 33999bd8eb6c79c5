/*
 * Drives the password-recovery screen: it classifies the typed text as an email or a phone number,
 * requests a restore code on the IO dispatcher, and on success routes to the code-input screen.
 * The isOnlyEmail flag is set in viewCreated before any click, and it decides whether phone input
 * is accepted. Each show reloads the saved input from resourceManager and each hide writes the
 * current field text back, so the text survives moving between screens. The chosen type is kept in
 * a field so onSendResponse can record which channel was used.
 */
package com.elberex.authorization.screens.restore.restore_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestorePasswordPresenter @Inject constructor(
        private val errorHandler: ErrorHandler,
        private val timeHandler: TimeHandler,
        private val resourceManager: RestoreResourceManager
) : Presenter<AuthRouter, RestorePasswordView, RestorePasswordInteractor, ScreenArguments>(), CoroutineScope {

    /**
     * Resolved from the application's assembly when the presenter is built, not passed in through
     * the constructor.
     */
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    internal val analyticService: AuthAnalyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    /**
     * Text restored from resourceManager in showed(); it is empty when nothing was stored, and
     * onSendResponse saves it back.
     */
    private var storedInput: String = ""
    /**
     * True only when the configuration marks phone as unused (isUsed == 0); a missing phone
     * setting leaves it false, so phone input stays allowed.
     */
    private var isOnlyEmail: Boolean = false
    /**
     * "email", "phone", or empty after failed validation; it is reset on every show and read again
     * by onSendResponse once the request returns.
     */
    internal var type: String = ""

    private val job = Job()

    /**
     * Launched coroutines share one parent Job, whose children are cancelled when the screen is
     * destroyed, however the user leaves it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        super.viewCreated()
        // Computed once per view creation, so a configuration change after that is not picked up
        // until the view is created again.
        isOnlyEmail = configurationManager.configuration.credentialsSettings?.phone?.isUsed == 0
        view.setRecoveryPasswordFields(isOnlyEmail)
    }

    override fun showed() {
        storedInput = resourceManager.storedInput ?: ""
        view.setInputText(storedInput)
        type = ""
    }

    override fun hided() {
        resourceManager.saveStoredInput(view.getInputText())
        super.hided()
    }

    fun onSendClick(input: String) {
        type = if (input.isEmail()) {
            "email"
        } else if (input.isPhone() && !isOnlyEmail) {
            "phone"
        } else {
            showError(ErrorCodes.REQUEST_VALIDATION_ERROR)
            ""
        }

        view.hideKeyboard()

        if (type.isNotEmpty()) {
            launch {
                try {
                    view.fadeInProgress()

                    // The network call runs off the main thread; the result is handled back on
                    // Main through the presenter's coroutineContext.
                    val bean = withContext(Dispatchers.IO) { interactor.getRestoreCode(type, input) }

                    if (bean.isError) {
                        showError(bean.error.code)
                    } else {
                        onSendResponse(bean)
                        when (type) {
                            "email" -> analyticService.sendRecoverPassByEmailEvent()
                            "phone" -> analyticService.sendRecoverPassByPhoneEvent()
                        }
                    }
                } catch (e: Exception) {
                    // Cancellation from destroy() must propagate rather than be reported as a
                    // network error.
                    if (e is CancellationException) throw e
                    showError(ErrorCodes.ERROR_NETWORK)
                } finally {
                    // When the coroutine was cancelled, the view is being destroyed, so progress
                    // is not touched.
                    if (isActive) view.fadeOutProgress()
                }
            }
        }
    }

    internal fun onSendResponse(result: BaseElberexBean<VerifyBean, Any>) {
        if (result.isError) {
            view.setRecoveryPasswordFields(isOnlyEmail)
            showError(result.error.code)
        } else {
            // Stores the input loaded at show time and marks this channel as sent, which keeps
            // onBackClick from clearing it.
            resourceManager.saveStoredInput(storedInput)
            resourceManager.dataHasSent(type)
            val resendTime = result.success.resendTime
            if (!result.success.isNewCode) {
                view.showCodeAlreadySentToast()
            }
            // The deadline is absolute: with time 1000 and resendTime 60, the next screen receives
            // 1060.
            router.startInputCodeScreen(type, timeHandler.time + resendTime)
        }
    }

    fun onBackClick() {
        // On back, any channel whose data was never sent is cleared, so unsent input is not kept
        // while data already sent is.
        if (!resourceManager.didDataSend("email")) {
            resourceManager.clear("email")
        }
        if (!resourceManager.didDataSend("phone")) {
            resourceManager.clear("phone")
        }
        view.hideKeyboard()
        router.back()
    }

    override fun destroy() {
        super.destroy()
        // Cancels in-flight requests but keeps the parent job.
        job.cancelChildren()
    }

    fun onInputCheckEmpty(s: String?) {
        if (StringUtils.isEmpty(s)) {
            view.disableSendButton()
        } else {
            view.enableSendButton()
        }
    }

    internal fun showError(code: Int) {
        val text = errorHandler.getStringForErrorWithContext(
                code,
                null,
                ErrorCodes.VERIFICATION_ERROR_RESTORE
        )
        view.showToast(text)
    }

    private fun String.isEmail(): Boolean = "^[^@]+@[^@]+\\.[^@]+\$".toRegex().matches(this)

    /**
     * After trimming, needs at least 9 characters drawn from digits, '+', space, parentheses and
     * '-', so "123456789" passes and "12345678" fails.
     */
    private fun String.isPhone(): Boolean = "^[0-9+\\ ()-]{9,}\$".toRegex().matches(this.trim())


}
