/*
 * Binds ExternalTokenApi to RetrofitInteractorService using the injected base URL, OkHttp client
 * and event bus. getServiceClass names the interface for the base class, and getExternalToken
 * forwards the call to its retrofitService.
 */
package com.elberex.core.providers

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

class ExternalTokenApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ExternalTokenApi>(baseUrl, okClient, eventBus) {
    override fun getServiceClass(): Class<ExternalTokenApi> {
        return ExternalTokenApi::class.java
    }

    suspend fun getExternalToken(): BaseElberexBean<ExternalTokenDto, Any> = retrofitService.getExternalToken()
}
