/*
 * Supplies the email-or-phone verification screen with its list rows and network calls. All four
 * dependencies are pulled from the application's assembly when the interactor is constructed.
 * getDataForEmail and getDataForPhone build the same list: a title row, a clearable empty input
 * row, and a skip row unless configuration requires that credential. The phone input also gets a
 * "phone" category. The suspend verify calls pass the raw string to the auth service and return
 * its bean, and isOnline exposes connectivity for callers to check first.
 */
package com.elberex.authorization.screens.verification.email_or_phone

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
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class EmailOrPhoneInteractor : Interactor() {
    /**
     * Resolved once at construction, so the assembly must already hold these types when the
     * interactor is created.
     */
    private val stringProvider: AuthorizationStringProvider =
        BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val authInteractorService: AuthRetrofitInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val networkProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    suspend fun emailVerifyRequest(email: String): VerifyRequestBean {
        // The email is sent exactly as given, with no trimming or format check here.
        return authInteractorService.verifyEmail(email)
    }

    fun isOnline(): Boolean {
        return networkProvider.isConnected()
    }

    fun getDataForEmail(): MutableList<ComponentData> {
        val list = mutableListOf<ComponentData>()
        // The title row uses the subtitle as its description.
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TITLE)
            +TitleComponent(stringProvider.getEmailTitle())
            +DescriptionComponent(stringProvider.getEmailSubtitle())
        })
        // The input starts blank, and its description carries the hint text.
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
            +TypeStringComponent("clearable")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.getEmailInputHint())
        })
        // No skip item when verification is required
        if (configurationManager.configuration.credentialsSettings?.email?.isRequiredForVerification == 1) {
            // Only an exact 1 counts as required. A null settings block, a null email entry or a
            // value such as 0 falls through to the skip row, giving three rows instead of two.
            return list
        }
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_SKIP_BUTTON)
        })
        return list
    }

    suspend fun phoneVerifyRequest(phone: String): VerifyRequestBean {
        return authInteractorService.verifyPhone(phone)
    }

    /**
     * Builds the same rows as getDataForEmail, except the input row is also tagged with a "phone"
     * category.
     */
    fun getDataForPhone(): MutableList<ComponentData> {
        val list = mutableListOf<ComponentData>()
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TITLE)
            +TitleComponent(stringProvider.getPhoneTitle())
            +DescriptionComponent(stringProvider.getPhoneSubtitle())
        })
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
            +TypeStringComponent("clearable")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.getPhoneInputHint())
            +CategoryComponent("phone")
        })

        // No skip item when verification is required
        if (configurationManager.configuration.credentialsSettings?.phone?.isRequiredForVerification == 1) {
            // The required check applies here too: null settings or any value other than 1 still
            // adds the skip row.
            return list
        }

        // The skip row holds nothing but its type id.
        list.add(ComponentData {
            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_SKIP_BUTTON)
        })
        return list
    }
}
