/*
 * Renews the session tokens with a blocking POST of the stored refresh token and writes the
 * returned pair back into AuthStorage. ElberexAuthenticator calls it when a request is refused
 * with 401, and error answers are checked through ErrorChecker on the shared event bus.
 */
package com.elberex.core.services.auth

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.BasicOkHttp
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.RequestException
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Renews the API tokens with the refresh token. Runs on the client without authentication, so a
 * refresh never triggers another refresh.
 */
@Singleton
class AuthInteractor @Inject constructor(
    @BaseUrl baseUrl: String,
    @BasicOkHttp client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<AuthInteractor.RefreshApi>(baseUrl, client, eventBus) {

    interface RefreshApi {
        @POST("auth/refresh-token")
        fun refreshToken(@Body body: JsonObject): Call<BaseElberexBean<LoginBean, Any>>
    }

    /**
     * Uses the same event bus that is passed to the base service.
     */
    private val errorChecker = ErrorChecker(eventBus)

    override fun getServiceClass(): Class<RefreshApi> = RefreshApi::class.java

    /**
     * Blocking. Exchanges the stored refresh token for new tokens and stores them. Does nothing
     * when no one is signed in. A refused token ends in UpdateException (and a logout event for
     * the auth error codes), a failed request in RequestException.
     */
    @Throws(Exception::class)
    @Synchronized
    fun refreshToken(storage: AuthStorage) {
        // The method is synchronized on this singleton, so a second caller waits and then reads
        // the refresh token the first caller has just stored.
        val refreshToken = storage.refreshToken
        if (refreshToken.isNullOrEmpty()) return

        // Sent as a JSON object with the single property refresh_token.
        val body = JsonObject().apply { addProperty("refresh_token", refreshToken) }
        val response = try {
            retrofitService.refreshToken(body).execute()
        } catch (e: java.io.IOException) {
            // Only IOException is wrapped; other exceptions from execute propagate unchanged.
            throw RequestException(e)
        }
        // Checked before the body is read, so an error answer ends here rather than in the generic
        // empty-response failure below.
        errorChecker.checkError(response)
        // A missing body, or a body without its success part, counts as a failed request.
        val bean = response.body()?.success ?: throw RequestException("Response is empty")
        // Both tokens are replaced, and the access token is written first.
        storage.accessToken = bean.access_token
        storage.refreshToken = bean.refresh_token
    }
}
