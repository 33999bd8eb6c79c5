/*
 * Builds the verification form's display items and submits the answers through the auth network
 * service. getDataForForm fetches the questions and turns each one into a ComponentData row placed
 * after a leading title row. The user's edits are stored in each row's UserInputComponent, and
 * sendForm later reads those rows back into an id-to-answer map. Callers can use isOnline to check
 * connectivity before either network call.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.FormModuleDescription
import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.authorization.beans.requests.FormRequestBean
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class FormInteractor : Interactor() {

    private val service = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    /**
     * Lazy, so the company id provider is only queried when the title is first needed, on the
     * first getDataForForm call.
     */
    private val formModuleDescription by lazy { FormModuleDescription(BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()) }

    fun isOnline(): Boolean = networkProvider.isConnected()

    /**
     * Returns the raw form response without turning it into rows.
     */
    suspend fun form(): FormRequestBean = service.form()

    // Sends a map of question id to trimmed user input; items without an id are skipped
    suspend fun sendForm(args: List<ComponentData>): BaseElberexBean<Int, Any> =
        service.sendForm(
            args.mapNotNull {
                (it.data[IdComponent::class.java] as? IdComponent)?.let { i ->
                    (i.id to ((it.data[UserInputComponent::class.java] as? UserInputComponent)?.input?.trim()
                        ?: ""))
                }
            }.toMap()
        )

    suspend fun getDataForForm(): List<ComponentData> =
        arrayListOf<ComponentData>().apply {
            // The title row always comes first, so a null sections list still gives a one-item
            // list.
            add(
                ComponentData {
                    +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TITLE)
                    +TitleComponent(formModuleDescription.title)
                }
            )
            // Any exception from this call reaches the caller, and the partly built list is
            // dropped.
            val result = service.form()
            result.success.sections?.also { list ->
                val inputs = arrayListOf<FormQuestionDto>().apply {
                    // Questions from all sections are merged in section order, so section
                    // boundaries do not appear in the output.
                    for (i in list) {
                        addAll(i.questions)
                    }
                }
                // Each row carries the question id that sendForm needs, and a missing value, name
                // or hint becomes an empty string.
                for (i in inputs) {
                    add(
                        ComponentData {
                            +TypeIdComponent(VerificationAdapter.DIALOG_TYPE_TEXT_INPUT)
                            // Any type other than exactly "dropdown", including null, becomes a
                            // "clearable" input.
                            if (i.type == "dropdown") {
                                +TypeStringComponent("dropdown")
                            } else {
                                +TypeStringComponent("clearable")
                            }
                            +UserInputComponent(i.value ?: "")
                            +DescriptionComponent(i.name ?: "")
                            +IdComponent(i.id)
                            +InfoComponent(i.hint ?: "")
                        }
                    )
                }
            }
        }
}
