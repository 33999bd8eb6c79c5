/*
 * Logs in to the stub server to get a bearer token, then runs the events state handler's sending
 * of viewed events with an HTTP client that adds that token to every request. An interceptor marks
 * another event as viewed at the moment the clear request goes out. The test then checks what the
 * handler removes from the local viewed list after a successful send.
 */
package com.elberex.events

import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.services.events.EventsApiService
import com.elberex.events.services.EventIsNew
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.events.services.EventsDao
import com.elberex.events.services.sync.EventsIsNewDao
import com.elberex.events.services.sync.EventsStateHandler
import com.elberex.keyvaluestore.InMemoryKeyValueStore
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The events sync's sending of viewed events against the stand-in server, as user 2 (petrova).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventsStateHandlerTest {

    private val baseUrl = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    @Test
    fun anEventViewedWhileTheViewedOnesAreSentIsKeptForTheNextSend() {
        StubServer.reset()
        val context = RuntimeEnvironment.getApplication()
        val viewed = EventsIsNewProvider(EventsIsNewDao(context))
        viewed.addObject(EventIsNew(1))
        val login = OkHttpClient().newCall(Request.Builder().url(baseUrl + "auth/login")
                .post("""{"login":"petrova","pass":"secret2"}""".toRequestBody("application/json".toMediaType()))
                .build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        // The token is read from the access_token field inside the success object of the login
        // response.
        val token = login.getAsJsonObject("success").get("access_token").asString
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            // The user opens event 3 while the request with event 1 is on its way.
            if (chain.request().url.encodedPath.endsWith("events/clear-is-new")) viewed.addObject(EventIsNew(3))
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        val eventBus = AndroidAppEventBus(context)
        val handler = EventsStateHandler(eventBus, EventsProvider(EventsDao(context), baseUrl), viewed,
                EventsModuleStorage(InMemoryKeyValueStore()), EventsApiService(baseUrl, client, eventBus))

        handler.sendIsNew()

        assertEquals(listOf(3), viewed.list.map { it.id })
    }
}
