/*
 * Sends the password to one of three POST endpoints as a JSON body that is built per call.
 * Registration and restore bodies include the company id, which is read from the app's assembly on
 * each call. The Retrofit interface is created by RetrofitInteractorService from getServiceClass,
 * and each suspend method returns the server's bean unchanged.
 */
package com.elberex.core.view.password_rules

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.data.PasswordPolicySuccessResponse
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.google.gson.JsonObject
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Checks a new password against the company's password policy; the answer lists every rule with
 * whether the password passes it. Registration and restore are checked before login, so they name
 * the company and the user themselves.
 */
class PasswordCheckAPIService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<PasswordCheckAPIService.PasswordCheckRetrofit>(baseUrl, okClient, eventBus) {

    /**
     * The base class builds retrofitService from this interface, so the two must name the same
     * type.
     */
    override fun getServiceClass(): Class<PasswordCheckRetrofit> = PasswordCheckRetrofit::class.java

    /**
     * Looked up again on every access rather than cached, so each request uses the id the provider
     * currently returns.
     */
    private val companyId: Int
        get() = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    /**
     * Body example: {"company_id": id, "login": login, "password": password}.
     */
    suspend fun validateRegistrationPassword(password: String, login: String): BaseElberexBean<PasswordPolicySuccessResponse, Any> =
        retrofitService.validateRegistrationPassword(json {
            "company_id" to companyId
            "login" to login
            "password" to password
        })

    /**
     * type names the restore channel and the key that carries input, as in the restore requests.
     */
    suspend fun validateRestorePassword(type: String, input: String, code: String, password: String): BaseElberexBean<PasswordPolicySuccessResponse, Any> =
        retrofitService.validateRestorePassword(json {
            "type" to type
            // The key is the value of type: with type "phone" the body holds "type": "phone" and
            // "phone": input.
            type to input
            "code" to code
            "company_id" to companyId
            "password" to password
        })

    /**
     * For the signed-in user.
     */
    suspend fun validatePassword(password: String): BaseElberexBean<PasswordPolicySuccessResponse, Any> =
        retrofitService.validatePassword(json { "password" to password })

    /**
     * Paths are relative to baseUrl, and each method posts its JsonObject as the request body.
     */
    interface PasswordCheckRetrofit {
        @POST("registration/validate-password")
        suspend fun validateRegistrationPassword(@Body body: JsonObject): BaseElberexBean<PasswordPolicySuccessResponse, Any>

        @POST("recovery/validate-password")
        suspend fun validateRestorePassword(@Body body: JsonObject): BaseElberexBean<PasswordPolicySuccessResponse, Any>

        @POST("user/validate-password")
        suspend fun validatePassword(@Body body: JsonObject): BaseElberexBean<PasswordPolicySuccessResponse, Any>
    }
}
