/*
 * Runs the restore-code screen: it requests a recovery code for the argument type and stored
 * input, counts down until a resend is allowed, and checks the entered code before routing to the
 * password edit screen. RestoreResourceManager keeps the stored input and the resend end time, so
 * both survive hiding and showing the screen. Requests run on Dispatchers.IO inside coroutines
 * launched on the main dispatcher under one SupervisorJob. invalidCodeCount limits checks and is
 * reset by a successful send or when the countdown ends.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InputCodePresenter @Inject constructor(
        private val errorHandler: ErrorHandler,
        private val timeHandler: TimeHandler,
        private val resourceManager: RestoreResourceManager
) : Presenter<AuthRouter, InputCodeView, RestorePasswordInteractor, InputCodeArguments>(), CoroutineScope {
    companion object {
        /**
         * Once invalidCodeCount reaches this, sendCode shows a toast and sends no further checks.
         */
        private const val CODE_INVALID_MAX = 3
    }

    private var invalidCodeCount = 0
    private var timerJob: Job? = null
    private var storedInput: String = ""
    private val job = SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        // arguments.time is saved as the end time, and showed compares it with the current time.
        resourceManager.saveEndTime(arguments.type, arguments.time)
    }

    override fun showed() {
        storedInput = resourceManager.getStoredInput()
        // Any other type leaves the code fields unchanged.
        when(arguments.type){
            "email" -> view.setCodeFromEmailFields(storedInput)
            "phone" -> view.setCodeFromPhoneFields(storedInput)
        }
        val endTime = resourceManager.getEndTime(arguments.type)
        // For example, an end time of 1060 and a current time of 1000 give 60, so a 60-step
        // countdown starts; zero or less enables resend at once.
        val time = endTime - timeHandler.getTime()
        if (time > 0) {
            startTimer(time)
            view.disableResendButton()
        } else {
            view.enableResendButton()
        }
    }

    override fun hided() {
        super.hided()

        // Only the countdown stops; the saved end time stays, so the next showed resumes from the
        // time left.
        timerJob?.cancel()
    }

    internal fun onSendResponse(result: BaseElberexBean<VerifyBean, Any>) {
        if (result.isError()) {
            showError(result.error.code)
        } else {
            if (arguments.type == "email") {
                view.setCodeFromEmailFields(storedInput)
            } else {
                view.setCodeFromPhoneFields(storedInput)
            }
            resourceManager.dataHasSent(arguments.type)

            invalidCodeCount = 0
            view.showCodeInput(true)

            val resendTime = result.success.resendTime
            // The end time is stored as now plus resendTime, so showed can work out the time left
            // after the screen returns.
            resourceManager.saveEndTime(arguments.type, timeHandler.getTime() + resendTime)
            startTimer(resendTime)

            if (!result.success.isNewCode) {
                view.showCodeAlreadySentToast()
            }
        }
    }

    fun onResendCodeClick() {
        view.hideKeyboard()
        // A resend reuses the stored input rather than asking for it again.
        onSendClick(storedInput)
    }

    fun onSendClick(input: String) {
        view.hideKeyboard()
        launch {
            try {
                view.fadeInProgress()
                val bean = withContext(Dispatchers.IO) {
                    interactor.getRestoreCode(arguments.type, input)
                }
                if (bean.isError()) {
                    showError(bean.error.code)
                } else {
                    onSendResponse(bean)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that destroy can still stop the coroutine; any other
                // exception is reported as a network error.
                if (e is CancellationException) throw e
                showError(ErrorCodes.ERROR_NETWORK)
            } finally {
                // The view is only touched while the scope is still active.
                if (isActive) view.fadeOutProgress()
            }
        }
    }

    private fun startTimer(time: Long) {
        view.disableResendButton()
        timerJob?.cancel()
        // Counts the remaining resend time down once per second
        timerJob = launch(coroutineContext) {
            // The countdown shows time down to 1 with one second between steps, so time 3 shows 3,
            // 2 and 1; toInt truncates larger values.
            for (i in 0 until time.toInt()) {
                view.updateResendTime(time - i)
                delay(1000)
            }
            invalidCodeCount = 0
            view.enableResendButton()
        }
    }

    fun onBackClick() {
        view.hideKeyboard()
        router.back()
    }

    fun sendCode(code: String) {
        if (invalidCodeCount >= CODE_INVALID_MAX) {
            view.showToastMaxInvalidCode()
            return
        }
        launch {
            try {
                view.fadeInProgress()
                val verifyBean = withContext(Dispatchers.IO) {
                    interactor.validateRecoveryCode(arguments.type, storedInput, code)
                }
                // The count rises after every answered check, whether it is an error or a success.
                invalidCodeCount++
                if (verifyBean.isError()) {
                    showError(verifyBean.error.code)
                } else {
                    router.startEditPasswordScreen(arguments.type, storedInput, code)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                showError(ErrorCodes.ERROR_NETWORK)
            } finally {
                if (isActive) view.fadeOutProgress()
            }
        }
    }

    internal fun showError(code: Int) {
        // The message comes from the error handler with no extra context, using the restore
        // verification category.
        view.showToast(errorHandler.getStringForErrorWithContext(code, null, ErrorCodes.VERIFICATION_ERROR_RESTORE))
    }

    /**
     * One SupervisorJob is the parent of every launch, so destroy cancels them together and one
     * failed request does not stop later ones.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun destroy() {
        super.destroy()
        // Cancelling the shared job stops the countdown and any pending request.
        job.cancel()
    }
}
