/*
 * Stores the result of a registration or login and passes network and connectivity questions on
 * for the registration screen. Every collaborator is fetched from the application assembly while
 * the interactor is being built, so that assembly must already be set up. saveLoginBean writes the
 * token pair, key-value flags, profile data and the user record in one pass. registrationRequest
 * sends the login together with the company id, and clearTokens blanks both tokens so that a new
 * attempt does not carry over earlier credentials.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

import unnamed.RegisterRequestBean

class RegistrationInteractor @Inject constructor() : Interactor() {
    private val authStorage: AuthStorage = BaseApp.getApplication().assembly.getInstance(
        AuthStorage::class.java
    )
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(
        UserStorage::class.java
    )
    private val store: KeyValueStore = BaseApp.getApplication().assembly.getInstance(
        KeyValueStore::class.java
    )
    private val accountManager: UserAccountManager = BaseApp.getApplication().assembly.getInstance(
        UserAccountManager::class.java
    )
    private val contextInteractorService: AuthAndroidContextInteractorService =
        BaseApp.getApplication().assembly.getInstance(
            AuthAndroidContextInteractorService::class.java
        )
    private val licenseStorage: LicenseStorage = BaseApp.getApplication().assembly.getInstance(
        LicenseStorage::class.java
    )
    /**
     * The company id is read from its provider only once, at construction, and every later
     * registrationRequest sends that same value.
     */
    private val companyId = BaseApp.getApplication().assembly.getInstance(
        CompanyIdProvider::class.java
    ).get()
    private val profileDataProvider: ProfileDataProvider = BaseApp.getApplication().assembly.getInstance(
        ProfileDataProvider::class.java
    )
    private val api: AuthRetrofitInteractorService = BaseApp.getApplication().assembly.getInstance(
        AuthRetrofitInteractorService::class.java
    )

    fun clearTokens() {
        authStorage.accessToken = ""
        authStorage.refreshToken = ""
    }

    /**
     * The presenter reads SP_PREVIOUS_ID before calling this method, so overwriting it here means
     * the next login is compared against this profile.
     */
    fun saveLoginBean(bean: LoginBean) {
        authStorage.accessToken = bean.access_token
        authStorage.refreshToken = bean.refresh_token
        store.setInt("verified", bean.profile.verified)
        // The license is marked accepted only when the flag is 0. Any other value leaves the
        // license storage as it is rather than resetting it.
        if (bean.profile.needToAcceptLicense == 0) {
            licenseStorage.setLicenseAccepted()
        }
        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)
        store.setInt("SP_PREVIOUS_ID", bean.profile.id)

        // The e-mail counts as verified unless the server still asks to verify it
        val emailVerified = bean.profile.needToVerify == null || !bean.profile.needToVerify.userFields.contains("email")

        if (bean.profile.groups != null) {
            val groups = bean.profile.groups
        }
        profileDataProvider.addObject(
            ProfileDataBean(
                bean.profile.id,
                bean.profile.chief,
                bean.profile.formAnswers,
                bean.profile.personalData
            )
        )
        // The role comes from userType: 1 maps to BOSS, and any other value, such as 0 or 2, maps
        // to USER.
        userStorage.saveUser(
            User(
                bean.profile.id,
                bean.profile.login,
                bean.profile.firstname,
                bean.profile.lastname,
                bean.profile.email,
                bean.profile.phone,
                bean.profile.avatar,
                bean.profile.groups,
                if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                emailVerified,
                bean.profile.allowSkipMaterial,
                bean.profile.chief
            )
        )
    }

    /**
     * The final argument to the account manager is always null from this method.
     */
    fun saveAccount(id: Int, login: String, password: String, savePass: Boolean) {
        accountManager.saveAccount(id, login, password, savePass, null)
    }

    fun isOnline(): Boolean {
        return contextInteractorService.isOnline()
    }

    private fun getGroupNameSafe(group: GroupBean?): String {
        var name = ""
        if (group != null && group.name != null) {
            name = group.name
        }
        return name
    }

    /**
     * This call suspends, and the presenter runs it on the IO dispatcher. Any exception thrown by
     * the API call goes back to the caller's try block.
     */
    suspend fun registrationRequest(login: String): RegisterRequestBean {
        return api.registration(login, companyId)
    }
}
