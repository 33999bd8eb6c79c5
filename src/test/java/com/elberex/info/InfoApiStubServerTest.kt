/*
 * Runs InfoApiInteractorService against StubServer for info materials: update lists, fetching by
 * id, and posting views and new-flag changes. Before each test the server is reset and a token is
 * obtained by logging in. The token is found by searching the whole login JSON rather than reading
 * a fixed path. Fetched materials are wrapped in InfoMaterial to check how local materials read
 * the server's fields.
 */
package com.elberex.info

import android.app.Application
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.requests.send.ViewInfoDto
import com.elberex.info.services.api.InfoApiInteractorService
import com.elberex.stubserver.StubServer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InfoApiStubServerTest {

    private val baseUrl = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"
    private lateinit var api: InfoApiInteractorService

    /**
     * Depth-first search for the first access_token string. An object's own key wins; otherwise
     * its values are searched in order, and arrays are searched element by element. A non-string
     * access_token is skipped, and the search goes on into its children.
     */
    private fun findToken(element: JsonElement): String? = when {
        element.isJsonObject -> element.asJsonObject.let { o ->
            o.get("access_token")?.takeIf { it.isJsonPrimitive }?.asString
                ?: o.entrySet().firstNotNullOfOrNull { findToken(it.value) }
        }
        element.isJsonArray -> element.asJsonArray.firstNotNullOfOrNull { findToken(it) }
        else -> null
    }

    @Before
    fun login() {
        StubServer.reset()
        val plain = OkHttpClient()
        val body = """{"login":"ivanov","pass":"secret1"}""".toRequestBody("application/json".toMediaType())
        val answer = plain.newCall(Request.Builder().url(baseUrl + "auth/login").post(body).build()).execute()
        // !! fails the setup if the login answer holds no token anywhere.
        val token = findToken(JsonParser.parseString(answer.body!!.string()))!!
        // newBuilder keeps the plain client's settings and connection pool and only adds the
        // signing interceptor.
        val client = plain.newBuilder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .build()
        api = InfoApiInteractorService(baseUrl, client, AndroidAppEventBus(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun updatesListTheMaterialsThatPostInfoReturnsAsLocalMaterials() = runBlocking {
        val updates = api.getUpdatesInfoKt()
        val ids = updates.materials!!.map { it.id }
        assertTrue(ids.contains(101))

        // Only the third list holds an id, so single() fails unless the server returns exactly
        // material 101.
        val byIds = api.getAllInfoByIds(emptyList(), emptyList(), listOf(101))
        val material = InfoMaterial(byIds.materials!!.single())

        assertEquals("Model A manual.pdf", material.attachmentName)
        assertTrue(material.isDocument)
        // The server's sharing flag must come through to the local material's custom settings as
        // true.
        assertEquals(true, material.customSettings?.allowPdfSharing)
    }

    @Test
    fun postedViewAndClearedNewFlagComeBackInUpdates() = runBlocking {
        // The view time posted for 101 must come back unchanged as viewDate, and sending 101 in
        // the new-flag list must turn its isNew to 0.
        api.sendInfoView(emptyList(), listOf(ViewInfoDto(101, 1_765_700_000)))
        api.sendIsNew(emptyList(), listOf(101))

        val material = api.getUpdatesInfoKt().materials!!.single { it.id == 101 }

        assertEquals(1_765_700_000, material.viewDate)
        assertEquals(0, material.isNew)
    }
}
