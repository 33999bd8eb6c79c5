/*
 * Runs the biometric setup step of authorization. Continue asks the view for a biometric prompt
 * and, on success, records the opt-in, sends a setup-complete event and routes onward. Cancel
 * records the opt-out, sends a skip event and routes the same way, and back also records the
 * opt-out before leaving.
 */
package com.elberex.authorization.screens.biometric

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

class BiometricPresenter : Presenter<AuthRouter, BiometricView, BiometricInteractor, ScreenArguments>() {

    private val verificationStorage: UserVerificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val analyticService: AuthAnalyticService =
        BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    override fun showed() {
        super.showed()
        // Set in shared verification storage each time the screen is shown, not kept in the
        // presenter.
        verificationStorage.fromBiometricScreen = true
    }

    fun onContinueClick() {
        // A failed or declined prompt does nothing, so the user stays on this screen and can retry
        // or cancel.
        view.requestBiometric { biometricActivated ->
            if (biometricActivated) {
                interactor.setUserAccountBiometricUsage(true)
                analyticService.sendBiometricSetupCompleteEvent()
                // The number of screens in verification storage is what the router receives to
                // choose between splash and verification.
                router.goToSplashOrVerification(verificationStorage.getScreens().size)
            }
        }
    }

    fun onCancelClick() {
        interactor.setUserAccountBiometricUsage(false)
        analyticService.sendBiometricSkipEvent()

        router.goToSplashOrVerification(verificationStorage.getScreens().size)
    }

    override fun back() {
        interactor.setUserAccountBiometricUsage(false)
        super.back()
    }
}
