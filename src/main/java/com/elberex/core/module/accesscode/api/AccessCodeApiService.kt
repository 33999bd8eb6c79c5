/*
 * Wraps the access-code Retrofit interface in the project's interactor service base, which
 * receives the base URL, HTTP client and event bus.
 */
package com.elberex.core.module.accesscode.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.OkHttpClient

class AccessCodeApiService @Inject constructor(@BaseUrl baseUrl: String, okHttpClient: OkHttpClient, appEventBus: AppEventBus) : RetrofitInteractorService<AccessCodeApi>(baseUrl, okHttpClient, appEventBus) {

    override fun getServiceClass(): Class<AccessCodeApi> {
        return AccessCodeApi::class.java
    }

    /**
     * Builds a JSON object with a single code property, so the code 1234 is sent as
     * {"code":"1234"}.
     */
    fun sendCode(code: String): Single<BaseElberexBean<Int, AccessLogError>> {
        val json = JsonObject()
        json.addProperty("code", code)
        return retrofitService.sendCode(json)
    }

}
