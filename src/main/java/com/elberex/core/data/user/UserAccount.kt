/*
 * Immutable saved-login record; the checkbox flag defaults to false, while the biometric
 * preference may be null.
 */
package com.elberex.core.data.user

class UserAccount(
        val id: Int,
        val login: String?,
        val password: String?,
        val isSavePasswordCheckBox: Boolean = false,
        val useBiometricAuth: Boolean?,
        val lastInputedLoginField: String?,
        val loginVariants: List<String>
)
