/*
 * Wraps the Retrofit interface for sign-in, recovery, verification, registration, form and group
 * endpoints. Most methods build a Gson JsonObject body from their arguments and forward it to
 * retrofitService, which the base class creates from getServiceClass. A few calls return RxJava
 * Single, and the rest are suspend functions. The base class also takes its Gson setup from
 * createGson, which adds a custom ErrorBean deserializer. Only getGroup and getRootGroups pass
 * their responses through errorChecker before returning; every other response goes back to the
 * caller as received.
 */
package com.elberex.authorization.services

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.FormAvailableAnswersResponse
import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.beans.requests.FormRequestBean
import com.elberex.authorization.beans.requests.GroupRoute
import com.elberex.authorization.beans.requests.GroupsDto
import com.elberex.authorization.beans.requests.LicenseRequestBean
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.configuration.data.ModulesResponse
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.core.utils.toJsonObject
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import unnamed.RegisterRequestBean

/**
 * Сервис отвечает за выполнение всех запросов, относящихся к авторизации и регистрации.
 */
@Singleton
class AuthRetrofitInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    eventBus: AppEventBus,
    client: OkHttpClient
) : RetrofitInteractorService<AuthRetrofitInterface>(baseUrl, client, eventBus) {

    /**
     * Fetched from the application's assembly when this singleton is constructed, not injected, so
     * BaseApp must already be set up at that point.
     */
    private val errorChecker: ErrorChecker =
        BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)

    fun getModules(): Single<ModulesResponse> =
        retrofitService.getModules()

    fun getLicense(): Single<LicenseRequestBean> =
        retrofitService.getLicense()

    suspend fun form(): FormRequestBean =
        retrofitService.form()

    /**
     * Tells the base class which Retrofit interface to build; retrofitService is an instance of
     * this type.
     */
    override fun getServiceClass(): Class<AuthRetrofitInterface> =
        AuthRetrofitInterface::class.java

    suspend fun getOAuthUri(id: Int, uri: String): BaseElberexBean<AuthUriDto, Any> =
        retrofitService.getOAuthUri(
            id,
            uri
        )

    suspend fun loginPassword(login: String, password: String, companyId: Int): LoginRequestBean {
        // The password goes out under the key "pass", not "password", next to company_id and
        // login.
        val json = json {
            "company_id" to companyId
            "login" to login
            "pass" to password
        }
        return retrofitService.loginPassword(
            json
        )
    }

    suspend fun oAuth2(map: Map<String, Any>): LoginRequestBean {
        // The caller's map becomes the request body as it is, so its keys must already be the
        // names the endpoint expects.
        val json =
            map.toJsonObject()
        return retrofitService.oAuth2(
            json
        )
    }

    fun acceptLicense(): Single<BaseElberexBean<Int, Any>> =
        retrofitService.acceptLicense()

    suspend fun getRecoveryCode(type: String, companyId: Int, login: String): BaseElberexBean<VerifyBean, Any> {
        val json = JsonObject().apply {
            addProperty("type", type)
            addProperty("company_id", companyId)
            addProperty(type, login)
        }
        return retrofitService.getRecoveryCode(json)
    }

    suspend fun validateRecoveryCode(
        type: String,
        input: String,
        companyId: Int,
        code: String
    ): BaseElberexBean<Any, Any> {
        // Uses the same layout as getRecoveryCode, where input sits under the key named by type,
        // plus the code the user received.
        val json = JsonObject().apply {
            addProperty("type", type)
            addProperty(type, input)
            addProperty("company_id", companyId)
            addProperty("code", code)
        }
        return retrofitService.validateRecoveryCode(json)
    }

    suspend fun saveRecoveryPassword(
        type: String,
        login: String,
        code: String,
        companyId: Int,
        password: String
    ): BaseElberexBean<Int, Any> {
        // Uses the same type-keyed layout again, adding the code and the new password to set.
        val json = JsonObject().apply {
            addProperty("type", type)
            addProperty(type, login)
            addProperty("code", code)
            addProperty("company_id", companyId)
            addProperty("password", password)
        }
        return retrofitService.saveRecoveryPassword(json)
    }

    /**
     * Wraps the bare code in a one-field body {"code": ...}; sendEmailCode does the same for
     * email.
     */
    suspend fun sendPhoneCode(phoneCode: String): BaseElberexBean<Int, Any> =
        retrofitService.sendPhoneCode(JsonObject().apply { addProperty("code", phoneCode) })

    suspend fun sendEmailCode(emailCode: String): BaseElberexBean<Int, Any> =
        retrofitService.sendEmailCode(JsonObject().apply { addProperty("code", emailCode) })

    suspend fun verifyPhone(phone: String): VerifyRequestBean {
        // The body holds only the phone number under "phone".
        val json = JsonObject().apply { addProperty("phone", phone) }
        return retrofitService.verifyPhone(json)
    }

    suspend fun verifyEmail(email: String): VerifyRequestBean {
        val json = JsonObject().apply { addProperty("email", email) }
        return retrofitService.verifyEmail(json)
    }

    suspend fun verifyInfo(args: Map<String, Any>): BaseElberexBean<Int, Map<String, Any>> {
        // The whole args map is converted, so any extra keys are sent too.
        val json =
            args.toJsonObject()
        return retrofitService.verifyInfo(json)
    }

    suspend fun resendPhoneCode(): BaseElberexBean<Int, Any> =
        retrofitService.resendPhoneCode()

    suspend fun resendEmailCode(): BaseElberexBean<Int, Any> =
        retrofitService.resendEmailCode()

    suspend fun setVerificationPassword(password: String): BaseElberexBean<Int, Any> {
        // Unlike loginPassword, this request uses the key "password".
        val json = json {
            "password" to password
        }
        return retrofitService.setVerificationPassword(json)
    }

    suspend fun registration(
        login: String,
        companyId: Int
    ): RegisterRequestBean {
        // Sends only company_id and login; no password is part of this request.
        val json = json {
            "company_id" to companyId
            "login" to login
        }
        return retrofitService.registration(json)
    }

    suspend fun sendForm(
        items: Map<Int, String>
    ): BaseElberexBean<Int, Any> {
        // Each map entry becomes one {"id","value"} object, so {3:"yes"} yields
        // {"answers":[{"id":3,"value":"yes"}]}, in the map's iteration order.
        val forms = items.map { json { "id" to it.key; "value" to it.value } }
        val array = forms.toJsonArray()
        return retrofitService.sendForm(
            JsonObject().apply { add("answers", array) }
        )
    }

    /**
     * A null query is passed through to the interface unchanged.
     */
    suspend fun getFormDropDownItems(
        id: Int,
        page: Int,
        query: String?
    ): BaseMetaElberexBean<FormAvailableAnswersResponse, Any> =
        retrofitService.getFormDropDownItems(
            id,
            page,
            query
        )

    /**
     * Builds on the base Gson settings so that ErrorBean values in this service's responses are
     * parsed by AuthErrorDeserializer.
     */
    override fun createGson(): GsonBuilder {
        return super
            .createGson()
            .registerTypeAdapter(
                ErrorBean::class.java,
                AuthErrorDeserializer()
            )
    }

    /**
     * A null parentId is forwarded unchanged.
     */
    suspend fun getGroup(
        type: String,
        parentId: Int?,
        page: Int,
        query: String
    ): BaseMetaElberexBean<GroupsDto, Any> {
        val bean = retrofitService.getGroups(
            type,
            parentId,
            page,
            query
        )
        // The response goes through errorChecker before the caller sees it.
        errorChecker.checkError(bean)
        return bean
    }

    suspend fun getRootGroups(
        page: Int
    ): BaseMetaElberexBean<GroupsDto, Any> {
        val bean = retrofitService.getRootGroups(page)
        // Root groups get the same check as getGroup.
        errorChecker.checkError(bean)
        return bean
    }

    suspend fun verifyUserInfo(
        args: Map<String, String>,
        groups: Map<String, Int?>
    ): BaseElberexBean<Int, Map<String, Any>> {
        // The args are copied into a Map<String, Any> so the groups map can be nested under
        // "groups"; a "groups" key already in args would be replaced.
        val json =
            args.toMutableMap<String, Any>()
                .also { it["groups"] = groups }
                .toJsonObject()
        return retrofitService.verifyUserInfo(json)
    }

    suspend fun getRoute(
        groupId: Int
    ): BaseElberexBean<GroupRoute, Any> {
        // The body carries only group_id.
        val json = json { "group_id" to groupId }
        return retrofitService.getRoute(json)
    }

    suspend fun getGroupsByParentGroup(
        groupId: Int, name: String, page: Int
    ): BaseMetaElberexBean<GroupsDto, Any> {
        // root_id and name go in the body, while page travels as a separate argument to the
        // interface.
        val json = json {
            "root_id" to groupId
            "name" to name
        }
        return retrofitService.getGroupsByParentGroup(json, page)
    }

    suspend fun getChildGroups(
        rootId: Int, groupId: Int, page: Int
    ): BaseElberexBean<GroupsDto, Any> {
        // The same split applies here: the two ids go in the body and page is passed on its own.
        val json = json {
            "root_id" to rootId
            "group_id" to groupId
        }
        return retrofitService.getChildGroups(json, page)
    }
}
