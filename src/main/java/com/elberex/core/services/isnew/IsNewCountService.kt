/*
 * Retrofit-backed client for the is-new endpoint, built on RetrofitInteractorService with the
 * injected base URL, HTTP client and event bus. getIsNew chooses the request: without a module id
 * it sends a GET covering all modules, and with one it POSTs a JSON body listing that single id
 * under module_ids.
 */
package com.elberex.core.services.isnew

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.jsonArrayOf
import com.google.gson.JsonObject
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

@Singleton
class IsNewCountService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<IsNewCountService.IsNewCountApi>(
    baseUrl,
    client,
    appEventBus
) {

    /**
     * Tells the base class which API interface to create.
     */
    override fun getServiceClass() = IsNewCountApi::class.java

    interface IsNewCountApi {

        @GET("is-new")
        suspend fun getIsNew(): IsNewResponse

        @POST("is-new")
        suspend fun getIsNewById(@Body jsonObject: JsonObject): IsNewResponse

    }

    suspend fun getIsNew(moduleId: Int?): IsNewResponse {
        return moduleId
            ?.let { moduleId ->
                getRetrofitService().getIsNewById(
                    json {
                        "module_ids" to jsonArrayOf(moduleId)
                    }
                )
            }
            ?: getRetrofitService().getIsNew()
    }

}
