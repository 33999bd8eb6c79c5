/*
 * Implements ElberexApiService on top of RetrofitInteractorService. getServiceClass tells the base
 * class to build the ElberexApi interface, and the methods here fill JSON bodies for calls on
 * getRetrofitService(). sendLastActive is fire-and-forget on the IO scheduler, while sendToken is
 * a suspend call that sends only for recognized push service codes.
 */
package com.elberex.services

import android.os.Build

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.time.TimeHandler
import com.google.gson.JsonObject

import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import okhttp3.OkHttpClient

class ElberexService @Inject constructor(@BaseUrl baseUrl: String,
                                       okClient: OkHttpClient,
                                       eventBus: AppEventBus,
                                       private val timeHandler: TimeHandler)
    : RetrofitInteractorService<ElberexApi>(baseUrl, okClient, eventBus), ElberexApiService {
    override fun getServiceClass(): Class<ElberexApi> {
        return ElberexApi::class.java
    }

    override fun sendLastActive() {
        getRetrofitService().sendActivity(JsonObject().apply {
            addProperty("last_active", timeHandler.time)
        })
            .subscribeOn(Schedulers.io())
            .subscribe { _, _ -> }
    }

    override suspend fun sendToken(token: String, service: String) {
        // Only "hms" and "gms" map to a name, so any other value sends nothing, and inside the
        // block service is the mapped name.
        service.toTokenService()?.let { service ->
            getRetrofitService().sendToken(JsonObject().apply {
                addProperty("token", token)
                addProperty("service", service)
                addProperty("os", "android")
                var version: String = Build.VERSION.RELEASE
                // A release such as "11" is sent as "11.0", while "8.1.0" is sent unchanged.
                if (!version.contains(".")) version = "$version.0"
                addProperty("version", version)
            })
        }
    }

    private fun String.toTokenService(): String? =
        when (this) {
            "hms" -> "huawei"
            "gms" -> "google"
            else -> null
        }
}
