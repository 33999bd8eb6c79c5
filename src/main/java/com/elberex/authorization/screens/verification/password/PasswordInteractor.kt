/*
 * Supports the password step of verification. It builds the ordered rows the screen renders, sends
 * the chosen password to the authorization API, and reports whether the device is online. It can
 * also store a new password in the last saved account. Only the password request suspends; the row
 * builder and the account save run synchronously.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.screens.types.base.interactor.Interactor

class PasswordInteractor : Interactor() {
    /**
     * Every dependency is looked up in the application assembly once, at construction.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val authInteractorService: AuthRetrofitInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val accountManager: UserAccountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)

    /**
     * Returns the server's wrapped response unchanged; the caller reads success or error from it.
     */
    suspend fun setPasswordRequest(password: String): BaseElberexBean<Int, Any> =
          authInteractorService.setVerificationPassword(password)


    fun isOnline(): Boolean = networkProvider.isConnected()

    /**
     * List order is display order: title, password input, rules checklist, continue button.
     * fromRegistration only chooses which title text is shown.
     */
    fun getDataForPassword(passRules: List<PasswordRuleItem>, fromRegistration: Boolean): List<ComponentData> {
        val list = mutableListOf<ComponentData>()

        list += ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TITLE)
            +TitleComponent(if (fromRegistration)  stringProvider.getPasswordTitle() else stringProvider.getPasswordTitleOnVerification())
        }
        // The input row starts with an empty value. Its category is ProfileBean.FIELD_PASSWORD,
        // and its type string is "password".
        list += ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
            +TypeStringComponent("password")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.getPasswordInputHint())
            +CategoryComponent(ProfileBean.FIELD_PASSWORD)
        }
        // The rules are passed through as given; nothing here checks them against the input.
        list += ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_PASSWORD_RULES)
            +PasswordRulesComponent(passRules)
        }
        list += ComponentData {
            +TypeIdComponent(4)
            +TitleComponent(stringProvider.getContinueText())
        }

        return list
    }

    /**
     * Overwrites the most recent account with the new password. Its id, login, save-password flag
     * and biometric setting are copied unchanged.
     */
    fun saveAccountPassword(newPassword: String) {
        val accountDto = accountManager.getLastAccount()
        accountManager.saveAccount(
            accountDto.id,
            accountDto.login,
            newPassword,
            accountDto.isSavePasswordCheckBox,
            accountDto.useBiometricAuth
        )
    }
}
