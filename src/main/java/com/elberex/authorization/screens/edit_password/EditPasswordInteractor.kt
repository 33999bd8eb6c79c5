/*
 * Groups the network service, connectivity check and account store that the edit-password
 * presenter calls. saveRecoveryPassword forwards the screen's type, input, code and new password
 * along with a company id. clearPassword rewrites the last stored account, keeping its other
 * values and setting its fourth flag to false.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class EditPasswordInteractor @Inject constructor(
    private val service: AuthRetrofitInteractorService,
    private val internetProvider: NetworkStateProvider,
    private val accountManager: UserAccountManager
) : Interactor() {

    /**
     * Resolved once from the application assembly when the interactor is built, so every save
     * request sends the same company id.
     */
    private val companyId: Int =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    suspend fun saveRecoveryPassword(
        type: String,
        input: String,
        code: String,
        password: String
    ): BaseElberexBean<Int, Any> {
        return service.saveRecoveryPassword(type, input, code, companyId, password)
    }

    fun clearPassword() {
        // Each value is read back from lastAccount and passed through unchanged; only the fourth
        // argument is forced to false.
        accountManager.saveAccount(
            accountManager.lastAccount.id,
            accountManager.lastAccount.login,
            accountManager.lastAccount.password,
            false,
            accountManager.lastAccount.useBiometricAuth
        )
    }

    fun isOnline(): Boolean {
        return internetProvider.isConnected()
    }
}
