/*
 * Tests KpiApiService's per-category totals and its transaction list against the stub server.
 * setUp resets the server, logs in over plain HTTP to get an access token, and builds a client
 * whose interceptor adds that token as a Bearer header to every request. The service under test
 * therefore needs no login of its own.
 */
package com.elberex.results

import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.screens.kpi.KpiApiService
import com.elberex.stubserver.StubServer
import com.elberex.tasks.TasksTestApp
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TasksTestApp::class)
class KpiApiServiceTest {

    private lateinit var service: KpiApiService

    @Before
    fun setUp() {
        StubServer.reset()
        val base = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"
        val login = OkHttpClient().newCall(
            Request.Builder().url(base + "auth/login")
                .post("""{"login":"ivanov","pass":"secret1"}""".toRequestBody("application/json".toMediaType()))
                .build()
        ).execute().body!!.string()
        // The token sits inside the answer's success object. A failed login leaves that object
        // missing, so this chain throws and setUp fails.
        val token = JsonParser.parseString(login).asJsonObject
            .getAsJsonObject("success").get("access_token").asString
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        service = KpiApiService(base, client, AndroidAppEventBus(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun kpiTotalsAreSummedPerCategoryFromTheUsersTransactions() {
        val kpi = service.kpiList().blockingGet().success!!

        // ivanov: sales 120 - 20 + 80, reviews 15.5, mentoring nothing
        assertEquals(195.5f, kpi.totalAmount)
        // Category totals come in display order, and 120 - 20 + 80 gives the 180 of the first.
        assertEquals(listOf(180f, 15.5f, 0f), kpi.kpi.sortedBy { it.order }.map { it.totalAmount })
        // lastAmount is category 1's newest transaction, the 80.
        assertEquals(80f, kpi.kpi.first { it.id == 1 }.lastAmount)
    }

    @Test
    fun transactionsOfOneKpiComeNewestFirst() {
        val page = service.transactionsList(1, 1).blockingGet().success!!

        // Transactions come newest first, ids 4, 3 and 1, and their total matches the category's
        // 180.
        assertEquals(listOf(4, 3, 1), page.transactions.map { it.id })
        assertEquals(180f, page.totalAmount)
    }
}
