/*
 * Calls GiftStoreApiService against StubServer for the cart and order endpoints, with each service
 * signed in as its own user. STUB_URL and loggedInClient are shared with the other gift store
 * tests. loggedInClient posts the credentials to auth/login and takes success.access_token from
 * the answer. It returns a client whose interceptor adds the token as a bearer header. The suspend
 * API calls run inside runBlocking.
 */
package com.elberex.gift_store

import android.app.Application
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Relative paths such as auth/login are appended to this base by plain string concatenation.
 */
internal val STUB_URL = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

/** A client that signs its requests with the token the stand-in server gives the user at login. */
internal fun loggedInClient(login: String, password: String): OkHttpClient {
    val body = """{"login":"$login","pass":"$password"}""".toRequestBody("application/json".toMediaType())
    val answer = OkHttpClient().newCall(Request.Builder().url(STUB_URL + "auth/login").post(body).build())
        .execute().body!!.string()
    val token = JsonParser.parseString(answer).asJsonObject
        .getAsJsonObject("success").get("access_token").asString
    return OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }.build()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GiftStoreApiServiceTest {

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        // Starting the server if needed and resetting its data keeps carts, stock and orders
        // changed by one test out of the next.
        StubServer.reset()
    }

    private fun serviceFor(login: String, password: String) =
        GiftStoreApiService(STUB_URL, loggedInClient(login, password), AndroidAppEventBus(RuntimeEnvironment.getApplication()))

    @Test
    fun cartAddEditAndOrderBeyondPoints() = runBlocking {
        val api = serviceFor("ivanov", "secret1")
        api.addToCart(3, 1)
        // setCartItemCount sets the amount instead of adding to it: after one item 3 is added and
        // the count is set to 2, the cart holds 2.
        val edited = api.setCartItemCount(3, 2).success!!
        assertEquals(2, edited.products!!.single { it.id == 3 }.amount)

        // Two days off cost 4000 points, the user has 2500.
        val order = api.createOrder()
        assertNull(order.success)
        assertEquals(7003, order.error.code)
    }

    @Test
    fun orderErrorLogNamesTheFailingProduct() = runBlocking {
        val buyer = serviceFor("ivanov", "secret1")
        val other = serviceFor("petrova", "secret2")
        other.addToCart(1, 1)
        // The first user buys the whole stock of mugs, so the other's order fails on the mug.
        buyer.addToCart(1, 12)
        assertNull(buyer.createOrder().error)

        val error = other.createOrder().error
        assertEquals(7001, error.code)
        // The log holds exactly one entry, which is cast to ShopItemErrorDto to read the failing
        // product's id and its own code.
        val entry = error.errorLog.single() as ShopItemErrorDto
        assertEquals(1, entry.id)
        assertEquals(7001, entry.code)
    }
}
