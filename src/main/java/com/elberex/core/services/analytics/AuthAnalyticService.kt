/*
 * Sends the analytics events of the authentication flow and times one performance event. Each
 * public send method passes exactly one fixed event name from the companion object to
 * AnalyticManager, without attributes. The loading timer goes to PerformanceTracker instead, under
 * the LOADING_PERFORMANCE name. Both collaborators come from the app's assembly and are looked up
 * lazily, so building the service touches neither.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Events of sign-in, registration, verification and sign-out.
 */
@Singleton
class AuthAnalyticService @Inject constructor() {
    /**
     * Resolved from the assembly on the first event rather than at injection, and then kept for
     * the life of this singleton.
     */
    private val tracker by lazy { BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java) }
    /**
     * A separate lazy lookup, resolved only when the loading timer is first started or stopped.
     */
    private val performanceTracker by lazy {
        BaseApp.getApplication().assembly.getInstance(PerformanceTracker::class.java)
    }

    fun sendAuthSuccessEvent() {
        // With no attribute given, this call resolves to the vararg overload of
        // AnalyticManager.sendAction, which passes an empty attribute array.
        tracker.sendAction(AUTH_SUCCESS)
    }

    /** Times the splash screen's loading of the user's data; ended by stopLoadingPerformanceEvent. */
    fun startLoadingPerformanceEvent() {
        performanceTracker.startEvent(LOADING_PERFORMANCE)
    }

    fun stopLoadingPerformanceEvent() {
        // Uses the same LOADING_PERFORMANCE name as startLoadingPerformanceEvent; the name is what
        // pairs this stop with its start.
        performanceTracker.stopEvent(LOADING_PERFORMANCE)
    }

    fun sendAuthWithBiometricEvent() {
        tracker.sendAction(AUTH_WITH_BIOMETRIC)
    }

    fun sendBiometricSetupCompleteEvent() {
        tracker.sendAction(BIOMETRIC_SETUP_COMPLETE)
    }

    fun sendBiometricSkipEvent() {
        tracker.sendAction(BIOMETRIC_SKIP)
    }

    fun sendCancelDeleteDomainEvent() {
        tracker.sendAction(CANCEL_DELETE_DOMAIN)
    }

    fun sendClickOnDomainEvent() {
        tracker.sendAction(CLICK_ON_DOMAIN)
    }

    fun sendCorrectDomainEvent() {
        tracker.sendAction(CORRECT_DOMAIN)
    }

    fun sendDeleteDomainEvent() {
        tracker.sendAction(DELETE_DOMAIN)
    }

    fun sendEmailValidationSkipEvent() {
        tracker.sendAction(EMAIL_VALIDATION_SKIP)
    }

    fun sendHowToSigninEvent() {
        tracker.sendAction(HOW_TO_SIGN_IN)
    }

    fun sendIncorrectDomainEvent() {
        tracker.sendAction(INCORRECT_DOMAIN)
    }

    fun sendLogoutEvent() {
        tracker.sendAction(LOGOUT)
    }

    fun sendPassSaveEvent() {
        tracker.sendAction(PASS_SAVE)
    }

    fun sendPhoneValidationSkipEvent() {
        tracker.sendAction(PHONE_VALIDATION_SKIP)
    }

    fun sendRecoverPassByEmailEvent() {
        tracker.sendAction(RECOVER_PASS_BY_EMAIL)
    }

    fun sendRecoverPassByPhoneEvent() {
        tracker.sendAction(RECOVER_PASS_BY_PHONE)
    }

    fun sendRegisterLoginSuccessEvent() {
        tracker.sendAction(REGISTER_LOGIN_SUCCESS)
    }

    fun sendRegisterSuccessEvent() {
        tracker.sendAction(REGISTER_SUCCESS)
    }

    fun sendVerificationPasswordEvent() {
        tracker.sendAction(VERIFICATION_PASSWORD)
    }

    /**
     * Event names exactly as the backend receives them; renaming a value makes the backend record
     * a different event. All of them share the auth_ prefix.
     */
    companion object AuthAnalyticConstants {
        const val AUTH_SUCCESS = "auth_login_success"
        const val AUTH_WITH_BIOMETRIC = "auth_biometric_login"
        const val BIOMETRIC_SETUP_COMPLETE = "auth_biometric_setup_complete"
        const val BIOMETRIC_SKIP = "auth_biometric_skip_btn"
        const val CANCEL_DELETE_DOMAIN = "auth_domain_delete_cancel_btn"
        const val CLICK_ON_DOMAIN = "auth_domain_click"
        const val CORRECT_DOMAIN = "auth_domain_correct"
        const val DELETE_DOMAIN = "auth_domain_delete_btn"
        const val EMAIL_VALIDATION_SKIP = "auth_email_validation_skip_btn"
        const val HOW_TO_SIGN_IN = "auth_how_to_sign_in_btn"
        const val INCORRECT_DOMAIN = "auth_domain_incorrect"
        /**
         * Used only as the performance event name and never sent through sendAction.
         */
        const val LOADING_PERFORMANCE = "auth_loading_data"
        const val LOGOUT = "auth_logout_btn"
        const val PASS_SAVE = "auth_password_save"
        const val PHONE_VALIDATION_SKIP = "auth_phone_validation_skip_btn"
        const val RECOVER_PASS_BY_EMAIL = "auth_recover_password_email_btn"
        const val RECOVER_PASS_BY_PHONE = "auth_recover_password_phone_btn"
        const val REGISTER_LOGIN_SUCCESS = "auth_register_login_success"
        const val REGISTER_SUCCESS = "auth_register_success"
        const val VERIFICATION_PASSWORD = "auth_verification_password_set"
    }
}
