/*
 * Forwards password-recovery requests to AuthRetrofitInteractorService and adds the company id to
 * each call. getRestoreCode asks for a code for a login, and validateRecoveryCode checks the code
 * the user entered. Both suspend and return the service's response unchanged.
 */
package com.elberex.authorization.screens.restore

import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.CompanyIdProvider
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class RestorePasswordInteractor @Inject constructor(
    private val authInteractorService: AuthRetrofitInteractorService
) : Interactor() {
    /**
     * Resolved once, at construction, from the application's assembly, so every request from this
     * instance uses the same company id.
     */
    private val companyId =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    suspend fun getRestoreCode(type: String, login: String): BaseElberexBean<VerifyBean, Any> =
        authInteractorService.getRecoveryCode(type, companyId, login)

    suspend fun validateRecoveryCode(
        type: String,
        input: String,
        code: String
    ): BaseElberexBean<Any, Any> =
        authInteractorService.validateRecoveryCode(type, input, companyId, code)
}
