/*
 * Reports login-form actions: sign-in, biometric sign-in, registration, help and the save-password
 * toggle.
 */
package com.elberex.authorization.screens.login_screen

interface LoginActionsListener {
    fun onLoginClick(login: String, password : String, checked: Boolean)
    fun onBiometricAuthClick(login: String)
    fun onRegistrationClick()
    fun onLoginHelpClick()
    fun onSavePassClick(isChecked : Boolean)
}
