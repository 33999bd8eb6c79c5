/*
 * Serves the login screen by saving what a successful login returns and by running its network
 * requests. All collaborators except the network state provider are fetched from the application
 * assembly when the interactor is built. After a login, saveLoginBean writes the tokens, flags and
 * previous login to storage and caches the profile and user. Requests run through
 * runCoroutineWithEmitter, which hands each block's result to the caller's EmitListener.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.Domain
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.DomainProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.AuthTypeDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class LoginInteractor @Inject constructor() : Interactor() {

    private val authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)

    private val domainProvider = BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java)

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val store = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    private val accountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)

    internal val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private val contextInteractorService = BaseApp.getApplication().assembly.getInstance(AuthAndroidContextInteractorService::class.java)

    private val licenseStorage = BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java)

    internal val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    /**
     * The company id is read once, at construction, and every later loginPasswordRequest sends
     * that same value.
     */
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    /**
     * Unlike the other collaborators, this one is fetched lazily, on the first isOnline call.
     */
    private val networkStateProvider : NetworkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java) }

    private val profileDataProvider = BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)

    private val api = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Overwrites both tokens. It leaves the stored profile, user and account data untouched.
     */
    fun clearLoginData(){
        authStorage.accessToken = ""

        authStorage.refreshToken = ""
    }

    /**
     * Token fields are copied as they are, and each call overwrites what the previous login
     * stored.
     */
    fun saveLoginBean(bean: LoginBean) {
        authStorage.accessToken = bean.access_token
        authStorage.refreshToken = bean.refresh_token
        store.setInt("verified", bean.profile.verified)
        // Only a value of exactly 0 marks the license accepted. Any other value leaves the stored
        // license state as it was.
        if (bean.profile.needToAcceptLicense == 0) {
            licenseStorage.setLicenseAccepted()
        }
        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)
        store.setInt("SP_PREVIOUS_ID", bean.profile.id)


        // The result is true when needToVerify is null or its userFields lack "email", and false
        // only when "email" is listed. It is stored below as isEmailVerified.
        val needToVerify = if (bean.profile.needToVerify != null && bean.profile.needToVerify.userFields.contains("email")) {
            false
        } else {
            true
        }
        profileDataProvider.addObject(ProfileDataBean(
            bean.profile.id,
            bean.profile.chief,
            bean.profile.formAnswers,
            bean.profile.personalData
        ))
        // Only userType 1 maps to BOSS, and every other value becomes USER.
        userStorage.saveUser(User(
            id = bean.profile.id,
            login = bean.profile.login,
            firstName = bean.profile.firstname,
            lastName = bean.profile.lastname,
            email = bean.profile.email,
            phone = bean.profile.phone,
            avatar = bean.profile.avatar,
            groups = bean.profile.groups,
            role = if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
            isEmailVerified = needToVerify,
            allowSkipMaterials = bean.profile.allowSkipMaterial,
            chief = bean.profile.chief
        ))
    }

    /**
     * Builds the login variants to match against the last saved account. For example,
     * "89001234567" gives ["89001234567", "79001234567"], with only the first '8' swapped. A null
     * login leaves a single null entry in the list.
     */
    fun saveAccount(id: Int,login: String?, password: String?, savePass: Boolean) {
        val logins = listOf(login?.toLowerCase()).toMutableList()
        login?.let {
            if (it.isNotEmpty() && it.first() == '8') {
                logins.add(it.replaceFirst("8","7"))
            }
        }
        accountManager.run {
            val currentLogins = lastAccount.loginVariants
            // If any stored variant, lowercased, matches a built variant, the last account's
            // biometric setting is carried over. Otherwise null is passed, so a different account
            // does not inherit it.
            if (currentLogins.map{ it.toLowerCase() }.any {  logins.contains(it) }) {
                saveAccount(id, login, password, savePass, lastAccount.useBiometricAuth)
            } else {
                saveAccount(id, login, password, savePass, null)
            }
        }
    }

    /**
     * The closure gets this interactor, which lets it reach configurationManager, stringProvider
     * and convertToComponentData.
     */
    fun getAuthTypes(emitter: EmitListener<List<ComponentData>>) {
        runCoroutineWithEmitter(emitter, LoginInteractorGetAuthTypesClosure(this))
    }

    /**
     * Image, label and id components are added only when present. The type component is always
     * added. For example, "blitz_identity" maps to "open_api", and any unlisted value maps to
     * "oauth2".
     */
    internal fun convertToComponentData(authType: AuthTypeDto): ComponentData = ComponentData {
        authType.image?.let { +ImageComponent(it) }
        authType.buttonLabel?.let { +DescriptionComponent(it) }
        authType.params?.id?.let { +IdComponent(it) }
        +TypeStringComponent(
            when(authType.type){

                "login" -> "login"

                "sap_assertion_ticket" -> "sap_assertion_ticket"

                "identity_server", "blitz_identity" -> "open_api"

                else -> "oauth2"
            }
        )
    }

    fun isRootEnabled(): Boolean {
        return contextInteractorService.isRootEnabled()
    }

    /**
     * Returns an empty name when either the group or its name is null.
     */
    private fun getGroupNameSafe(group: GroupBean?) = group?.name ?: ""



    /**
     * The response reaches emitListener through runCoroutineWithEmitter, and nothing is saved
     * here. The caller decides whether to call saveLoginBean.
     */
    fun loginPasswordRequest(login: String, password: String, emitListener: EmitListener<LoginRequestBean>) {
        runCoroutineWithEmitter(emitListener){
            api.loginPassword(login, password, companyId)
        }
    }

    /**
     * The map is forwarded to api.oAuth2 unchanged.
     */
    fun oAuth2Request(map: Map<String, Any>, emitListener: EmitListener<LoginRequestBean>){
        runCoroutineWithEmitter(emitListener){
            api.oAuth2( map)
        }
    }

    /**
     * Asks the API for an auth URI for this profile and uri, and passes the wrapped response to
     * emitListener.
     */
    fun getOAuthUri(profileId: Int, uri: String, emitListener: EmitListener<BaseElberexBean<AuthUriDto,Any>>) {
        runCoroutineWithEmitter(emitListener){
            api.getOAuthUri(profileId, uri)
        }
    }

    fun getLastAccount() = accountManager.lastAccount

    fun getOldCompanyId() = authStorage.oldCompanyId

    fun getCurrentCompanyId() = authStorage.currentCompanyId

    /**
     * The first value in the pair is the current company's domain, and the second is the old
     * company's. A missing or non-Domain entry makes the cast throw inside the coroutine block.
     */
    fun getDomains(currentCompanyId: Int, oldCompanyId: Int, emitter : EmitListener<Pair<String, String>>) {
        runCoroutineWithEmitter(emitter) {
            Pair(
                (domainProvider.getObject(currentCompanyId) as Domain).domain,
                (domainProvider.getObject(oldCompanyId) as Domain).domain
            )
        }
    }

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Resets the stored old company id to 0, which is the same value an unset Int field would
     * hold.
     */
    fun clearOldCompanyId() {
        authStorage.oldCompanyId = 0
    }
}
