/*
 * Retrofit builds the implementation from these annotations. Each path resolves against the
 * client's base URL, a @Body JsonObject is sent as the request JSON, @Path fills the braces, and
 * @Query adds parameters, leaving out any whose value is null. The first three calls return RxJava
 * Singles that emit one response or an error when subscribed. The rest are suspend functions that
 * return the parsed body or throw.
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
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.services.configuration.data.ModulesResponse
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.RegisterRequestBean

/**
 * Authorization, registration, password recovery and verification endpoints. Bodies are the JSON
 * objects AuthRetrofitInteractorService builds.
 */
interface AuthRetrofitInterface {

    /**
     * Module list for the configuration; as a Single it runs only when subscribed and emits once.
     */
    @GET("modules")
    fun getModules(): Single<ModulesResponse>

    /**
     * Like getModules and acceptLicense, this uses Rx rather than suspend, so callers subscribe to
     * it instead of calling it from a coroutine.
     */
    @GET("license")
    fun getLicense(): Single<LicenseRequestBean>

    /**
     * A POST with no body; the answer wraps an Int in BaseElberexBean.
     */
    @POST("license/accept")
    fun acceptLicense(): Single<BaseElberexBean<Int, Any>>

    /**
     * Body: company_id, login, pass.
     */
    @POST("auth/login")
    suspend fun loginPassword(@Body json: JsonObject): LoginRequestBean

    /**
     * Body: the parameters of the OAuth2 redirect, with the auth profile "id" and "redirect_uri".
     */
    @POST("auth/oauth2")
    suspend fun oAuth2(@Body json: JsonObject): LoginRequestBean

    /**
     * The web login address of the auth profile [id], returning to [uri].
     */
    @GET("auth/profiles/{id}/uri")
    suspend fun getOAuthUri(
        @Path("id") id: Int,
        @Query("redirect_uri") uri: String
    ): BaseElberexBean<AuthUriDto, Any>

    /**
     * Body: company_id, login.
     */
    @POST("auth/registration")
    suspend fun registration(@Body json: JsonObject): RegisterRequestBean

    /**
     * Body: type, company_id and the login under the key named by type.
     */
    @POST("auth/recovery/code")
    suspend fun getRecoveryCode(@Body json: JsonObject): BaseElberexBean<VerifyBean, Any>

    /**
     * Body: as for the code, plus code.
     */
    @POST("auth/recovery/validate")
    suspend fun validateRecoveryCode(@Body json: JsonObject): BaseElberexBean<Any, Any>

    /**
     * Body: as for validation, plus password.
     */
    @POST("auth/recovery/password")
    suspend fun saveRecoveryPassword(@Body json: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Body: phone.
     */
    @POST("verification/phone")
    suspend fun verifyPhone(@Body json: JsonObject): VerifyRequestBean

    /**
     * Body: email.
     */
    @POST("verification/email")
    suspend fun verifyEmail(@Body json: JsonObject): VerifyRequestBean

    /**
     * Body: code.
     */
    @POST("verification/phone/code")
    suspend fun sendPhoneCode(@Body json: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Body: code.
     */
    @POST("verification/email/code")
    suspend fun sendEmailCode(@Body json: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Sends no body, unlike verifyPhone, so nothing in the call itself names the number.
     */
    @POST("verification/phone/resend")
    suspend fun resendPhoneCode(): BaseElberexBean<Int, Any>

    /**
     * The email counterpart of resendPhoneCode, also sent with no body.
     */
    @POST("verification/email/resend")
    suspend fun resendEmailCode(): BaseElberexBean<Int, Any>

    /**
     * Body: password.
     */
    @POST("verification/password")
    suspend fun setVerificationPassword(@Body json: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Body: the profile fields by name; field errors come back in the meta part.
     */
    @POST("verification/info")
    suspend fun verifyInfo(@Body json: JsonObject): BaseElberexBean<Int, Map<String, Any>>

    /**
     * Body: the profile fields by name and "groups", group type to group id.
     */
    @POST("verification/user-info")
    suspend fun verifyUserInfo(@Body json: JsonObject): BaseElberexBean<Int, Map<String, Any>>

    /**
     * GET and POST share the verification/form path: this call loads the form, and sendForm posts
     * its answers.
     */
    @GET("verification/form")
    suspend fun form(): FormRequestBean

    /**
     * Body: "answers", a list of {id, value}.
     */
    @POST("verification/form")
    suspend fun sendForm(@Body json: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Paged, filtered answers of drop-down field id. search may be null, and Retrofit then leaves
     * it out of the address: id 7, page 2, search null requests
     * verification/form/7/answers?page=2.
     */
    @GET("verification/form/{id}/answers")
    suspend fun getFormDropDownItems(
        @Path("id") id: Int,
        @Query("page") page: Int,
        @Query("search") query: String?
    ): BaseMetaElberexBean<FormAvailableAnswersResponse, Any>

    /**
     * parentId is nullable and left out when null, while search is a non-null String and always
     * sent. Example: type "x", parentId null, page 1, search "ab" requests
     * groups?type=x&page=1&search=ab.
     */
    @GET("groups")
    suspend fun getGroups(
        @Query("type") type: String,
        @Query("parent_id") parentId: Int?,
        @Query("page") page: Int,
        @Query("search") query: String
    ): BaseMetaElberexBean<GroupsDto, Any>

    /**
     * Takes only a page number; root groups are requested with no type, parent or search.
     */
    @GET("groups/root-groups")
    suspend fun getRootGroups(@Query("page") page: Int): BaseMetaElberexBean<GroupsDto, Any>

    /**
     * Body: group_id; answers the groups from the root down to it.
     */
    @POST("groups/route")
    suspend fun getRoute(@Body json: JsonObject): BaseElberexBean<GroupRoute, Any>

    /**
     * Body: root_id, name; the groups under the root whose name matches.
     */
    @POST("groups/search")
    suspend fun getGroupsByParentGroup(
        @Body json: JsonObject,
        @Query("page") page: Int
    ): BaseMetaElberexBean<GroupsDto, Any>

    /**
     * Body: root_id, group_id; the children of the group.
     */
    @POST("groups/children")
    suspend fun getChildGroups(
        @Body json: JsonObject,
        @Query("page") page: Int
    ): BaseElberexBean<GroupsDto, Any>
}
