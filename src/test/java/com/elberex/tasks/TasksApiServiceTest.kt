/*
 * Runs TasksApiService against the local StubServer under Robolectric: a file upload followed by
 * sending answers, a required answer left out, and checks of single fields. setUp resets the
 * server, logs in as petrova with a plain OkHttp call to get a bearer token, and builds the
 * service on a client that adds that token to every request. Each test therefore starts from the
 * server's reset state with a fresh session. The ids 3, 31 and 32 and the codes 1007 and 19001 are
 * what that server returns for its tasks.
 */
package com.elberex.tasks

import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.stubserver.StubServer
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.services.TasksApiService
import com.google.gson.JsonParser
import java.io.File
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
 * BaseApp, so the services find their context. The full start stops at Play Services' missing
 * manifest entry under Robolectric, and these calls need no assembly, so only the instance is set.
 */
class TasksTestApp : BaseApp() {
    override fun getStartModuleId() = 0

    override fun initialize() {
        BaseApp.application = this
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = TasksTestApp::class)
class TasksApiServiceTest {

    private lateinit var service: TasksApiService
    /**
     * The time and location part sent with every answer in these tests, all three of its values
     * null.
     */
    private val noLocation = TimeAndLocationRequestPart(null, null, null)

    @Before
    fun setUp() {
        // Runs before every test, so answers sent by an earlier test cannot change what this one
        // gets back.
        StubServer.reset()
        val base = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"
        // The login goes around the service: the token is read from the JSON body's
        // success.access_token. A missing body fails on !!, and a missing success object or token
        // throws while parsing, so setUp fails before any test runs.
        val login = OkHttpClient().newCall(
            Request.Builder().url(base + "auth/login")
                .post("""{"login":"petrova","pass":"secret2"}""".toRequestBody("application/json".toMediaType()))
                .build()
        ).execute().body!!.string()
        val token = JsonParser.parseString(login).asJsonObject
            .getAsJsonObject("success").get("access_token").asString
        // Every call the service makes goes through this interceptor, which rebuilds the request
        // with the Authorization header added; without it the server would see no session.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        val bus = AndroidAppEventBus(RuntimeEnvironment.getApplication())
        service = TasksApiService(base, client, bus, ErrorChecker(bus))
    }

    @Test
    fun fileIsUploadedThenTheAnswersAreTaken() = runBlocking {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "defect.jpg")
        // it.toByte() wraps, so the 2048 bytes run 0 to 127, then -128 to -1, and the pattern
        // repeats; any content serves, as long as a real file stands behind the Uri.
        photo.writeBytes(ByteArray(2048) { it.toByte() })

        // The upload's success token becomes the answer to field 31, so sendAnswers is only
        // reached if the upload succeeded; a null success fails on !!.
        val upload = service.uploadFile(2, Uri.fromFile(photo).toString(), null)
        val sent = service.sendAnswers(
            3,
            mapOf(31 to Answer(upload.success!!.token), 32 to Answer("The machine leaks water")),
            noLocation
        )

        assertNull(sent.error)
        assertEquals(3, sent.success!!.task.id)
    }

    @Test
    fun missingRequiredAnswerComesBackAsItsFieldId() = runBlocking {
        val sent = service.sendAnswers(3, mapOf(32 to Answer("The machine leaks water")), noLocation)

        // Only field 32 was sent, so the error's log lists 31 as the field still missing.
        assertEquals(1007, sent.error!!.code)
        assertEquals(listOf(31), sent.error!!.log)
    }

    @Test
    fun fieldValidationRejectsEmptyRequiredValueAndUnknownTask() = runBlocking {
        // A success of 1 means the value passed. An empty value for the same field gets the same
        // 1007 as a missing answer, and task 99 gives 19001.
        assertEquals(1, service.validateField(3, 32, "Leaks").success)
        assertEquals(1007, service.validateField(3, 32, "").error!!.code)
        assertEquals(19001, service.validateField(99, 13, "Anything").error!!.code)
    }
}
