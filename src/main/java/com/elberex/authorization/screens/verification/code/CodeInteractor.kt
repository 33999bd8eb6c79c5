/*
 * Builds the screen items for entering an e-mail or phone verification code, and passes the verify
 * and code-submission calls straight to the auth service. All four collaborators are looked up in
 * the application's assembly when an instance is created. Each builder returns a title item and
 * then a clearable text input in category "code" that starts empty. A skip-button item follows
 * unless the configuration marks that credential as required for verification.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class CodeInteractor : Interactor() {

    /**
     * These lookups run once per instance, in declaration order, when the interactor is
     * constructed.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val authInteractorService: AuthRetrofitInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Callers can check this before starting the suspend requests below.
     */
    fun isOnline(): Boolean {
        return networkProvider.isConnected()
    }

    /**
     * Each of these four calls forwards its single string to the matching service method and
     * returns that result unchanged.
     */
    suspend fun phoneVerifyRequest(phone: String): VerifyRequestBean = authInteractorService.verifyPhone(phone)
    suspend fun emailVerifyRequest(email: String): VerifyRequestBean = authInteractorService.verifyEmail(email)
    suspend fun emailCodeRequest(code: String): BaseElberexBean<Int, Any> = authInteractorService.sendEmailCode(code)
    suspend fun phoneCodeRequest(code: String): BaseElberexBean<Int, Any> = authInteractorService.sendPhoneCode(code)

    /**
     * The e-mail address only fills the subtitle text.
     */
    fun getDataForEmailCode(email: String): List<ComponentData> {
        val list: MutableList<ComponentData> = ArrayList()
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TITLE)
            +TitleComponent(stringProvider.codeEmailTitle)
            +DescriptionComponent(stringProvider.getCodeSubtitle(email))
        })
        // The title goes in first, so the input item always comes second.
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
            +CategoryComponent("code")
            +TypeStringComponent("clearable")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.codeInputHint)
        })
        // The extra item is left out when verification of the e-mail is required
        if (configurationManager.getConfiguration().credentialsSettings?.email?.isRequiredForVerification == 1) {
            // A missing credentials, email or flag value, or any flag other than 1, does not
            // return here. For example, absent email settings give three items, while a flag of 1
            // gives two.
            return list
        }
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_SKIP_BUTTON)
        })
        return list
    }

    /**
     * Works like the e-mail builder, but uses the phone title and the phone settings.
     */
    fun getDataForPhoneCode(phone: String): List<ComponentData> {
        val list: MutableList<ComponentData> = ArrayList()
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TITLE)
            +TitleComponent(stringProvider.codePhoneTitle)
            +DescriptionComponent(stringProvider.getCodeSubtitle(phone))
        })
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
            +CategoryComponent("code")
            +TypeStringComponent("clearable")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.codeInputHint)
        })
        // The extra item is left out when verification of the phone is required
        if (configurationManager.getConfiguration().credentialsSettings?.phone?.isRequiredForVerification == 1) {
            return list
        }
        // This is reached when the phone flag is null or not 1.
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_SKIP_BUTTON)
        })
        return list
    }
}
