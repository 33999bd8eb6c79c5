/*
 * Exercises the news-feed and message API services over real HTTP against the local StubServer.
 * Each test logs in through clientOf. clientOf posts the credentials to auth/login, reads the
 * access token from the JSON answer and returns an OkHttp client that adds the token as a bearer
 * header to every request. newsOf wraps that client in a NewsFeedApiService. setUp resets the stub
 * server before each test, so every test starts from the seeded data and no test sees another's
 * changes. Rx calls are awaited with blockingGet, and suspend calls run inside runBlocking.
 */
package com.elberex.message_chat

import android.app.Application
import com.elberex.core.data.api.RequestHelper
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItemSettings
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.stubserver.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewsFeedApiServiceTest {

    /**
     * Request paths are appended to this string as they stand, as in baseUrl + "auth/login".
     */
    private val baseUrl = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    /**
     * Every service is handed this bus; no test here reads anything from it.
     */
    private val noEvents = AndroidAppEventBus(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        // Runs before every test so likes, posts and comments made by one test never show up in
        // the next.
        StubServer.reset()
    }

    /** An OkHttp client that sends the access token the stand-in issued at login. */
    private fun clientOf(login: String, password: String): OkHttpClient {
        val body = JsonObject().apply {
            addProperty("login", login)
            addProperty("pass", password)
        }.toString().toRequestBody("application/json".toMediaType())
        // A plain client with no token does the login; use closes the response, and body!! fails
        // the test outright if the answer has no body.
        val answer = OkHttpClient().newCall(Request.Builder().url(baseUrl + "auth/login").post(body).build())
            .execute().use { it.body!!.string() }
        // Expects an answer shaped like {"success": {"access_token": ...}}; any other shape, such
        // as a refused login, throws here and fails the test.
        val token = JsonParser.parseString(answer).asJsonObject
            .getAsJsonObject("success").get("access_token").asString
        // header() replaces any Authorization header already on the request, so every call made
        // through this client carries exactly this token.
        return OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
    }

    private fun newsOf(login: String, password: String) =
        NewsFeedApiService(baseUrl, clientOf(login, password), noEvents, RequestHelper())

    /**
     * Only the text varies; the lists are empty, the third argument is null and the settings flags
     * are passed as true and false as they stand.
     */
    private fun post(text: String) =
        NewsBody(text, mutableListOf(), null, mutableListOf(), NewsItemSettings(true, false))

    @Test
    fun aManagersPostReachesTheFeed() {
        // The post is created by the manager account and read back by the employee account, so the
        // test proves other users see it, not only its author.
        val created = newsOf("petrova", "secret2").createNewsItem(post("Team day on Friday")).blockingGet()

        val feed = newsOf("ivanov", "secret1").getNewsPage(null, 1).blockingGet().success!!.news
        // Both the id returned by the create call and the text must match on the same feed entry.
        assertTrue(feed.any { it.id == created.success!!.id && it.body.text == "Team day on Friday" })
    }

    @Test
    fun anEmployeeCannotPostNews() {
        val answer = newsOf("ivanov", "secret1").createNewsItem(post("Hello")).blockingGet()

        // A refusal arrives as a value with an error field rather than as a thrown exception; its
        // code must equal the 1007 the stub answers.
        assertEquals(1007, answer.error!!.code)
    }

    @Test
    fun aLikeTogglesOnAndOff() {
        val news = newsOf("petrova", "secret2")

        // Relies on seeded item 1 not being liked by this account: with 3 likes, the first toggle
        // gives liked with 4, the second gives unliked with 3, and the assertions check that
        // difference of 1.
        news.toggleLike(1).blockingGet()
        val liked = news.getSingleItem(1).blockingGet().success!!
        news.toggleLike(1).blockingGet()
        val unliked = news.getSingleItem(1).blockingGet().success!!

        assertTrue(liked.isLiked)
        assertEquals(liked.likes - 1, unliked.likes)
        assertFalse(unliked.isLiked)
    }

    @Test
    fun aCommentIsListedUnderThePost() = runBlocking {
        val news = newsOf("ivanov", "secret1")

        // The result of the send is not checked here; the listing below is the check.
        news.sendComment(1, CommentBody("See you there"))

        // The new comment has to be among the entries that this request with arguments 1, 1, 20
        // returns.
        val comments = news.getCommentsPage(1, 1, 20).success!!.comments
        assertTrue(comments.any { it.body.message == "See you there" })
    }

    @Test
    fun commentsAreRefusedWhereThePostTurnsThemOff() = runBlocking {
        // Post 2 in the seeded data has comments turned off, so the send comes back with an error
        // value.
        val answer = newsOf("ivanov", "secret1").sendComment(2, CommentBody("Lake!"))

        assertEquals(1007, answer.error!!.code)
    }

    @Test
    fun aMessageLikeIsStored() = runBlocking {
        // The message service shares the same token-carrying client, so the like is recorded for
        // the employee account.
        val messages = MessagesApiService(baseUrl, clientOf("ivanov", "secret1"), noEvents)
        val id = messages.getMessages().success!!.messages.first().id

        messages.sendLike(id)

        // isLiked() returns a number rather than a Boolean; the check expects exactly 1 once the
        // like is stored.
        assertTrue(messages.getMessages().success!!.messages.first { it.id == id }.isLiked() == 1)
    }
}
