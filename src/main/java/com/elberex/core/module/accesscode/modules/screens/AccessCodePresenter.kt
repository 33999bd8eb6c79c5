/*
 * Drives the access-code entry screen: after a connectivity check it sends the typed code on the
 * io scheduler and turns the reply into a return to the previous screen, a form with fewer
 * attempts, or a locked screen with a countdown. The screen arguments carry attempts and expiry,
 * rewritten from each error and reset when the countdown ends.
 */
package com.elberex.core.module.accesscode.modules.screens

import android.os.CountDownTimer

import com.elberex.core.data.api.ErrorBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.ErrorCodes
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class AccessCodePresenter @Inject constructor(private val appEventBus: AppEventBus, private val mainThread: Scheduler) : Presenter<BaseRouter, AccessCodeView, AccessCodeInteractor, AccessCodeScreenArguments>() {

    companion object {
        private const val ATTEMPTS_DEFAULT = 3
    }

    private var timer: CountDownTimer? = null
    private var needToLogout = true

    override fun viewCreated() {
        super.viewCreated()
        view.disableButton()
        if (arguments != null) {
            // Zero attempts opens the locked screen directly; otherwise the form shows and the
            // access-code-needed flag is stored.
            if (arguments.attempts == 0) {
                view.setupFailedScreen(arguments.expiresIn)
            } else {
                view.setupView(arguments.attempts)
                interactor.setAccessCodeNeeded(true)
            }
        }
    }

    override fun showed() {
        super.showed()
        appEventBus.fireEvent(CoreEvents.Login())
    }

    fun checkCode(code: String) {
        view.disposeKeyboard()
        if (interactor.isConnected()) {
            // doFinally hides progress after success, error or disposal alike.
            addDisposable(interactor.sendAccessCode(code).subscribeOn(Schedulers.io())
                    .observeOn(mainThread)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { bean, e ->
                        if (e != null) {
                            view.showConnectionError()
                        } else {
                            if (bean.isError) {
                                checkError(bean.error)
                            } else if (bean.success != null) {
                                continueWithSuccess()
                            }
                        }
                    })
        } else {
            view.showConnectionError()
        }
    }

    fun onExitClick() {
        view.showExitDialog()
    }

    fun onConfirmExit() {
        appEventBus.fireEvent(CoreEvents.AccessCodeScreenExit())
        // Logout fires only while needToLogout is still true, that is, before any code has been
        // accepted.
        if (needToLogout) {
            appEventBus.fireEvent(CoreEvents.Logout())
        }
    }

    private fun continueWithSuccess() {
        // Both flags change before router.back(), so the screen's back check passes instead of
        // opening the exit dialog.
        needToLogout = false
        (screen as AccessCodeScreen).canGoBack = true
        interactor.setAccessCodeNeeded(false)
        view.disposeKeyboard()
        router.back()
        appEventBus.fireEvent(CoreEvents.AccessCodeEntered())
    }

    private fun checkError(error: ErrorBean<AccessLogError>) {
        // Missing log fields count as 0, and both values are written back into the screen
        // arguments.
        val attempts = error.log?.attempts ?: 0
        val expiresIn = error.log?.expires_in ?: 0
        arguments?.attempts = attempts
        arguments?.expiresIn = expiresIn
        // Example: ACCESS_CODE_WRONG with attempts 2 shows a toast and the form with 2 left; with
        // 0 it shows the locked screen. Other codes only update the arguments.
        when (error.code) {
            ErrorCodes.ACCESS_CODE_NO_ATTEMPTS -> view.setupFailedScreen(expiresIn)
            ErrorCodes.ACCESS_CODE_WRONG -> if (attempts > 0) {
                view.showErrorToast(attempts)
                view.setupView(attempts)
            } else {
                view.setupFailedScreen(expiresIn)
            }
        }
    }

    fun onTextChanged(code: String) {
        if (code.isEmpty()) {
            view.disableButton()
        } else {
            view.enableButton()
        }
    }

    fun startTimer(finish: Long, tick: Long) {
        // A call while a countdown is running is ignored.
        if (timer != null) return
        view.setTimerText(convertTime(finish))
        timer = object : CountDownTimer(finish, tick) {
            override fun onTick(millisUntilFinished: Long) {
                view.setTimerText(convertTime(millisUntilFinished))
            }

            // Restores the default 3 attempts locally and clears timer so a later startTimer can
            // run again.
            override fun onFinish() {
                cancel()
                arguments?.attempts = ATTEMPTS_DEFAULT
                arguments?.expiresIn = 0
                view.setupView(ATTEMPTS_DEFAULT)
                timer = null
            }
        }.apply { start() }
    }

    /**
     * Formats milliseconds as zero-padded mm:ss; 125500 gives 125 seconds, so 02:05, and minutes
     * are not capped, so 6000000 gives 100:00.
     */
    private fun convertTime(timeInMills: Long): String {
        val seconds = (timeInMills / 1000)
        val sec = if ((seconds % 60) < 10) "0" + (seconds % 60) else "" + seconds % 60
        val minutes = if ((seconds / 60) < 10) {
            "0" + (seconds / 60)
        } else {
            (seconds / 60).toString()
        }
        return String.format("%s:%s", minutes, sec)
    }
}
