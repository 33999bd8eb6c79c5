/*
 * Fetches one page of dropdown answers for a dropdown id and optional search query from the auth
 * API service taken from the app assembly. Each answer becomes a ComponentData with an IdComponent
 * and, when the answer has a value, a TitleComponent. The response's pagination meta is returned
 * alongside the list, and the list is empty when the response has no success data.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.Meta
import com.elberex.screens.types.base.interactor.Interactor

class FormDropDownInteractor : Interactor() {

    private val apiService: AuthRetrofitInteractorService

    init {
        val assembly = BaseApp.getApplication().assembly
        apiService = assembly.getInstance(AuthRetrofitInteractorService::class.java)
    }

    suspend fun getItems(id: Int, page: Int, query: String?): Pair<List<ComponentData>, Meta?> {
        val meta = apiService.getFormDropDownItems(id, page, query)
        val data = meta.success
        return Pair(
                data?.availableAnswers?.map { ComponentData().apply {
                    plusAssign(IdComponent(it.id))
                    // Answers with a null value get no title, so the presenter can neither
                    // preselect nor pick them.
                    it.value?.also { v -> plusAssign(TitleComponent(v)) }
                } } ?: emptyList(),
                data?.meta
        )
    }

}
