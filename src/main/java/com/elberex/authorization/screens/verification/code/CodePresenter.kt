/*
 * Drives the screen where the user enters a verification code sent to a phone or email address,
 * chosen by arguments.type. It builds the component list from the interactor, shows it, and runs a
 * coroutine countdown to the resend end time kept by the restore resource manager, so the
 * countdown picks up again whenever the screen is shown. Input updates from the list arrive
 * through onComponentClick, and a full-length code is sent once. On success that verification step
 * is cleared and the router moves on. Resend requests store a new end time and restart the
 * countdown, and hiding the screen cancels it.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

open class CodePresenter : ListPresenter<AuthRouter, CodeView, CodeInteractor, CodeArguments>(),
        OnComponentClickListener, CoroutineScope {

    /**
     * ARG_CLICK and ARG_UPDATE are the argument values onComponentClick matches on: update runs
     * the code-length check, and click looks for the skip button.
     */
    companion object {
        const val ARG_CLICK = "click"
        const val ARG_UPDATE = "update"
        const val CODE_INVALID_MAX = 3
    }

    /**
     * New codes are requested only while this is below CODE_INVALID_MAX; the finished countdown
     * resets it to zero.
     */
    private var invalidCodeCount = 0
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val resourceManager = BaseApp.getApplication().assembly.getInstance(RestoreResourceManager::class.java)
    /**
     * Current component list given to the view; getInput reads the entered code from it, so it is
     * replaced each time new data is set.
     */
    private var items: List<ComponentData> = ArrayList()
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    private val verificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    private var resendTime: Long = 0
    private var timerJob: Job? = null

    override fun viewCreated() {
        super.viewCreated()
        // An unknown type yields an empty list, so nothing is shown and getInput returns an empty
        // string.
        items = when (arguments.type) {
            "phone" -> interactor.getDataForPhoneCode(arguments.inputAddress)
            "email" -> interactor.getDataForEmailCode(arguments.inputAddress)
            else -> ArrayList()
        }
        view.setData(items)
        setProgress()
    }

    override fun showed() {
        super.showed()
        // The end time comes from storage, so returning to the screen resumes the countdown rather
        // than starting a new one.
        startCodeScreen(
                arguments.type,
                arguments.inputAddress,
                resourceManager.getEndTime(arguments.type)
        )
    }

    override fun hided() {
        super.hided()
        // Stops the countdown while hidden; showed starts it again from the stored end time.
        timerJob?.cancel()
    }

    /**
     * Keeps one full-length input from being sent twice; verifyCodeFields sets it after sending
     * and clears it on the next update.
     */
    private var isCodeSend: Boolean = false

    private fun startCodeScreen(type: String, value: String, time: Long) {
        when (type) {
            "phone" -> {
                items = interactor.getDataForPhoneCode(value)
            }
            "email" -> {
                items = interactor.getDataForEmailCode(value)
            }
        }
        view.setData(items)
        // Remaining time is the stored end minus now; an end of 1060 at time 1000 gives 60
        // one-second ticks, and an end already passed gives zero or less, which enables the resend
        // button at once.
        val currentTime = time - timeHandler.time
        startTimer(currentTime)
    }

    private fun startTimer(time: Long) {
        view.disableResendButton()
        // Any earlier countdown is cancelled first so it stops updating the resend label.
        timerJob?.cancel()
        timerJob = launch(coroutineContext) {
            // Shows time, time minus one and so on down to 1, one value per second; only after the
            // loop is the limit reset and the button enabled.
            for (i in 0 until time.toInt()) {
                view.updateResendTime(time - i)
                delay(1000)
            }
            invalidCodeCount = 0
            view.enableResendButton()
        }
    }

    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    private fun showError(code: Int, infoView: Any?, currentScreen: Int) {
        view.showToast(errorHandler.getStringForErrorWithContext(
                code,
                infoView,
                currentScreen
        ))
    }

    fun onBackClick() {
        router?.back()
    }

    fun onReSendBtnClick() {
        view.hideKeyboard()
        if (invalidCodeCount < CODE_INVALID_MAX) {
            getNewCode()
        } else {
            view.showToastMaxInvalidCode()
        }
    }

    /**
     * Unknown types skip the storage and analytics steps and only navigate.
     */
    fun onSkipBtnClick() {
        when (arguments.type) {
            "phone" -> {
                verificationStorage.removeScreen("phone")
                analyticService.sendPhoneValidationSkipEvent()
            }
            "email" -> {
                verificationStorage.removeScreen("email")
                analyticService.sendEmailValidationSkipEvent()
            }
        }
        router.goToSplashOrVerification(arguments.maxProgress)
    }

    private fun getNewCode() {
        launch {
                try {
                    // The online check comes before the progress indicator, so an offline tap only
                    // shows the network error.
                    if (!interactor.isOnline()) {
                        showError(ErrorCodes.ERROR_NETWORK, null, 0)
                        return@launch
                    }
                    view.fadeInProgress()
                    val data = when (arguments.type) {
                        "phone" -> interactor.phoneVerifyRequest(arguments.inputAddress)
                        "email" -> interactor.emailVerifyRequest(arguments.inputAddress)
                        else -> return@launch
                    }
                    try {
                        if (data.error != null) {
                            showError(data.error.code, null, 0)
                        } else {
                            resendTime = data.success.resendTime
                            // Stores now plus the server's resendTime, so the restarted countdown
                            // and later calls to showed share one deadline; for example 1000 plus
                            // 60 gives 1060.
                            resourceManager.saveEndTime(arguments.type, timeHandler.time + resendTime)
                            // The screen is rebuilt from the stored input, not
                            // arguments.inputAddress.
                            startCodeScreen(arguments.type, resourceManager.storedInput, resourceManager.getEndTime(arguments.type))
                        }
                        // Progress is hidden after the response is handled; the catch blocks hide
                        // it when an exception is thrown.
                        view.fadeOutProgress()
                    } catch (e: Throwable) {
                        // Reached when handling the response throws; the outer catch covers a
                        // failing request, and both hide the progress and report a network error.
                        view.fadeOutProgress()
                        showError(ErrorCodes.ERROR_NETWORK, null, 0)
                        e.printStackTrace()
                    }
                } catch (e: Throwable) {
                    view.fadeOutProgress()
                    showError(ErrorCodes.ERROR_NETWORK, null, 0)
                    e.printStackTrace()
                }
        }
    }

    fun sendCode() {
        launch {
                try {
                    if (!interactor.isOnline()) {
                        showError(ErrorCodes.ERROR_NETWORK, null, 0)
                        return@launch
                    }
                    view.fadeInProgress()
                    val data = when (arguments.type) {
                        "phone" -> interactor.phoneCodeRequest(getInput())
                        "email" -> interactor.emailCodeRequest(getInput())
                        else -> return@launch
                    }
                    try {
                        if (data.error != null) {
                            showError(data.error.code, null, 0)
                        } else {
                            // Removes the verified type from the pending verification screens,
                            // then leaves this screen and continues with maxProgress.
                            when (arguments.type) {
                                "phone" -> verificationStorage.removeScreen("phone")
                                "email" -> verificationStorage.removeScreen("email")
                            }
                            router.back()
                            router.goToSplashOrVerification(arguments.maxProgress)
                        }
                        view.fadeOutProgress()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        view.fadeOutProgress()
                        showError(ErrorCodes.ERROR_NETWORK, null, 0)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    view.fadeOutProgress()
                    showError(ErrorCodes.ERROR_NETWORK, null, 0)
                }
        }
    }

    /**
     * Any other argument value, including null, is ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            ARG_UPDATE -> {
                verifyCodeFields()
            }
            ARG_CLICK -> {
                val typeId = item.data[TypeIdComponent::class.java] as? TypeIdComponent
                // type id 3 is the skip button
                if (typeId?.typeId == VerificationAdapter.DIALOG_TYPE_SKIP_BUTTON) {
                    // Skipping happens only after the user confirms in the dialog.
                    view.showSkipDialog(arguments.type) {
                        onSkipBtnClick()
                    }
                }
            }
        }
    }

    private fun getInput(): String {
        // Takes the first component carrying a UserInputComponent and returns its input trimmed; a
        // missing component or null input gives an empty string.
        return (items.find { it.data[UserInputComponent::class.java] is UserInputComponent }?.data?.get(UserInputComponent::class.java) as? UserInputComponent)?.input.orEmpty().trim()
    }

    private fun verifyCodeFields() {
        // With a full-length code and the flag clear, the code is sent and the flag set; the next
        // update clears the flag instead of sending, whatever the length.
        if (getInput().length == CodeView.codeLength && !isCodeSend) {
            view.hideKeyboard()
            sendCode()
            isCodeSend = true
        } else {
            isCodeSend = false
        }
    }

    /**
     * Launched coroutines run on the main dispatcher, so the view calls inside them happen on the
     * main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()
}
