/*
 * Saves the user's biometric choice by re-saving the last stored account with its id, login,
 * password and save-password flag unchanged, and only the biometric flag set from the argument.
 */
package com.elberex.authorization.screens.biometric

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.screens.types.base.interactor.Interactor

class BiometricInteractor : Interactor() {

    private val accountManager: UserAccountManager =
        BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)

    fun setUserAccountBiometricUsage(useBiometric: Boolean) {
        // The account manager comes from the application assembly once, when the interactor is
        // built.
        val lastAccount: UserAccount = accountManager.lastAccount
        accountManager.saveAccount(
            lastAccount.id,
            lastAccount.login,
            lastAccount.password,
            lastAccount.isSavePasswordCheckBox,
            useBiometric
        )
    }
}
