/*
 * Fetches the reminder notification configuration on an IO coroutine through the Retrofit
 * interface that getServiceClass gives the base service. It passes the result to the caller's
 * listener, tagged as coming from the network.
 */
package com.elberex.reminder.network

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

import kotlin.coroutines.CoroutineContext

class ReminderConfigManager @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ReminderRetrofitInterface>(baseUrl, client, eventBus),
    CoroutineScope {

    /**
     * Each launch in this class runs on Dispatchers.IO, so listener.onSuccess is called on an IO
     * thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    fun loadConfigs(listener: EmitListener<ReminderResponse>) {
        launch {
            try {
                val configs = retrofitService.getNotificationsConfig()
                listener.onSuccess(configs, Source.NETWORK)
            } catch (e: Throwable) {
                // Errors are only printed, and the listener gets no callback at all for a failed
                // load.
                e.printStackTrace()
            }
        }
    }

    override fun getServiceClass(): Class<ReminderRetrofitInterface> =
        ReminderRetrofitInterface::class.java

}
