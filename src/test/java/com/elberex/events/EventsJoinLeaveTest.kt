/*
 * Checks joining and leaving an event through EventsApiService, with real HTTP calls to
 * StubServer. Before each test, the server's data is reset. A bearer token is then fetched from
 * auth/login with a plain OkHttp client, and an interceptor adds it to every call the service
 * makes. Each test blocks on the service's result and reads either the event's user status or the
 * error code.
 */
package com.elberex.events

import android.app.Application
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.services.events.EventsApiService
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Join and leave through the events API service against the stand-in server, as user 1 (ivanov).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventsJoinLeaveTest {

    private val baseUrl = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"
    private lateinit var api: EventsApiService

    @Before
    fun setUp() {
        // Resetting first makes every test start from the server's initial data; otherwise a join
        // left from an earlier test would turn the first join below into a refusal.
        StubServer.reset()
        val login = OkHttpClient().newCall(Request.Builder().url(baseUrl + "auth/login")
                .post("""{"login":"ivanov","pass":"secret1"}""".toRequestBody("application/json".toMediaType()))
                .build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        val token = login.getAsJsonObject("success").get("access_token").asString
        // The interceptor copies each outgoing request with the Authorization header set, so the
        // service itself never sees the login.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        api = EventsApiService(baseUrl, client, AndroidAppEventBus(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun joinThenLeaveChangesTheUserStatus() {
        val joined = api.join(1).blockingGet()
        assertFalse(joined.isError)
        // Event 1 needs no confirmation, so the user is confirmed at once.
        assertEquals(2, joined.success.event.userStatus)

        // Leaving brings the status back to 0, the value this test expects for a user who no
        // longer takes part.
        val left = api.leave(1).blockingGet()
        assertFalse(left.isError)
        assertEquals(0, left.success.event.userStatus)
    }

    @Test
    fun joiningTwiceIsRefused() {
        api.join(1).blockingGet()
        // The first join succeeds; the second one, by the same user for the same event, must come
        // back as error 9001 and not as a success.
        assertEquals(9001, api.join(1).blockingGet().error.code)
    }

    @Test
    fun joiningAFullEventIsRefused() {
        // Event 6 takes one participant, and user 2 already has the place.
        assertEquals(9000, api.join(6).blockingGet().error.code)
    }
}
