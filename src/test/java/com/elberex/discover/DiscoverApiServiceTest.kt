package com.elberex.discover

import android.app.Application
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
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

private val STUB_URL = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscoverApiServiceTest {

    private lateinit var api: DiscoverRetrofitService

    @Before
    fun login() {
        StubServer.ensureStarted()
        StubServer.reset()
        val plain = OkHttpClient()
        val body = """{"login":"ivanov","pass":"secret1"}""".toRequestBody("application/json".toMediaType())
        val answer = plain.newCall(Request.Builder().url(STUB_URL + "auth/login").post(body).build()).execute()
        val token = Regex("\"access_token\"\\s*:\\s*\"([^\"]+)\"").find(answer.body!!.string())!!.groupValues[1]
        val client = plain.newBuilder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .build()
        api = DiscoverRetrofitService(STUB_URL, client, AndroidAppEventBus(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun likeAndCommentComeBackFromTheServer() = runBlocking {
        val likesBefore = api.getDiscover(1).success!!.discovers.single().likes
        api.setLike(1, true)
        val liked = api.getDiscover(1).success!!.discovers.single()
        assertEquals(1, liked.isLiked)
        assertEquals(likesBefore + 1, liked.likes)

        assertEquals(null, api.sendComment(1, message = "Great news").error)
        val comments = api.getMessageComments(1, null, null).success!!.comments!!
        assertEquals("Great news", comments.last().text)
    }

    @Test
    fun emptyCommentIsRefusedWith1007AndATextLog() = runBlocking {
        val error = api.sendComment(1, message = "").error!!
        assertEquals(1007, error.code)
        // DiscoverCommentsInteractor.sendComment takes its message from this "text" entry.
        assertEquals("The comment is empty", (error.log as Map<*, *>)["text"])
    }
}
