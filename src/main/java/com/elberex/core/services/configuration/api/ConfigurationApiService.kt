/*
 * Fetches the company configuration, the branding and the module list as Retrofit suspend calls on
 * the unqualified OkHttpClient. It returns the parsed beans and stores nothing.
 */
package com.elberex.core.services.configuration.api

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.configuration.data.ConfigurationResponse
import com.elberex.core.services.configuration.data.ModulesResponse
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Loads the company configuration, the branding and the user's module list. Errors come back
 * inside the beans, where ConfigurationManager reads them. Requests made before sign-in simply go
 * without a token.
 */
@Singleton
class ConfigurationApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ConfigurationApiService.ConfigurationApi>(baseUrl, client, eventBus) {

    /**
     * Paths are relative to the base url passed to the constructor.
     */
    interface ConfigurationApi {
        @GET("companies/{companyId}/configuration")
        suspend fun getConfiguration(@Path("companyId") companyId: Int): ConfigurationResponse

        @GET("branding")
        suspend fun getBranding(@Query("domain") domain: String?): BrandingResponse

        @GET("modules")
        suspend fun getModules(): ModulesResponse
    }

    /**
     * The interface built into retrofitService for the calls below.
     */
    override fun getServiceClass(): Class<ConfigurationApi> = ConfigurationApi::class.java

    /**
     * Returns the response as it comes; this method stores nothing.
     */
    suspend fun updateConfig(companyId: Int): ConfigurationResponse = retrofitService.getConfiguration(companyId)

    suspend fun getBranding(domain: String?): BrandingResponse = retrofitService.getBranding(domain)

    suspend fun getModules(): ModulesResponse = retrofitService.getModules()
}
