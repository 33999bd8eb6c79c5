/*
 * Backs the edit-password screen with server calls and local storage. Its collaborators are
 * resolved from the application assembly when it is constructed. The suspend methods hand the API
 * beans back unchanged, so reading success or error codes is left to the caller. Saving the new
 * tokens through saveUserCredentials and the new password through saveAccountPassword are separate
 * calls that the caller must make.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IResourceManager
import com.elberex.screens.types.base.interactor.Interactor

class EditPasswordInteractor : Interactor() {

    private val authStorage: AuthStorage =
        BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val accountManager: UserAccountManager =
        BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val profileApi: ProfileApiService =
        BaseApp.getApplication().assembly.getInstance(ProfileApiService::class.java)
    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val resourceManager: IResourceManager =
        BaseApp.getApplication().assembly.getInstance(IResourceManager::class.java)

    fun getString(text: Texts): String {
        return resourceManager.getString(text)
    }

    /**
     * Checks the entered current password on the server. The returned bean is passed through
     * without inspection.
     */
    suspend fun validatePassword(password: String): BaseElberexBean<Int, Any> {
        return profileApi.validateOldPassword(password)
    }

    suspend fun updatePassword(
        oldPassword: String,
        newPassword: String
    ): BaseElberexBean<PasswordUpdateResponse, Any> {
        return profileApi.updatePassword(oldPassword, newPassword)
    }

    /**
     * Saves the last account again with the same id, login, save-password flag and biometric flag,
     * so only the stored password changes.
     */
    fun saveAccountPassword(newPassword: String) {
        val lastAccount = accountManager.lastAccount
        accountManager.saveAccount(
            lastAccount.id,
            lastAccount.login,
            newPassword,
            lastAccount.isSavePasswordCheckBox,
            lastAccount.useBiometricAuth
        )
    }

    /**
     * Overwrites the refresh token, the access token and the settings timestamp with the values
     * from the update response.
     */
    fun saveUserCredentials(passwordUpdateResponse: PasswordUpdateResponse) {
        authStorage.refreshToken = passwordUpdateResponse.refreshToken
        authStorage.accessToken = passwordUpdateResponse.accessToken
        authStorage.settingsUpdatedAt = passwordUpdateResponse.settingsUpdatedAt
    }

    /**
     * Maps a server error code to user-facing text through the resource manager.
     */
    fun getStringByErrorCode(code: Int): String {
        return resourceManager.getStringByErrorCode(code)
    }

    /**
     * Not cached: each read asks the network provider again.
     */
    val isOnline: Boolean get() = networkStateProvider.isConnected()
}
