/*
 * Lets another party control a login-password form: hide or show its registration, password and
 * biometric controls, and push credentials in.
 */
package com.elberex.authorization.screens.login_screen

interface CredentionalsLoginPassword {
    fun hideRegistrationBtn()
    fun showRegistrationBtn()
    fun hidePassword()
    fun showBiometricBtn()
    fun hideBiometricBtn()
    fun onChangeCredentionals(
        login: String,
        password: String,
        checked: Boolean,
        useBiometric: Boolean?,
        loginVariants: List<String>
    )
}
