/*
 * Tests ErrorChecker against a real AndroidAppEventBus on a plain Application, with no StubServer
 * involved. A listener records every event the bus delivers. check turns a thrown UpdateException
 * into a return value and idles the main looper, so posted events arrive before the assertions.
 * JUnit builds a new instance for each test, so the bus, the event list and the checker start
 * fresh every time.
 */
package com.elberex.core.services

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.events.AppEvent
import com.elberex.core.events.CoreEvents
import com.elberex.core.data.api.BaseElberexBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorCheckerTest {

    private val bus = AndroidAppEventBus(RuntimeEnvironment.getApplication())
    private val events = mutableListOf<AppEvent>()
    /**
     * The listener is attached while the checker is built, so it is in place before any test fires
     * an event.
     */
    private val checker = ErrorChecker(bus).also { bus.addListener { events.add(it) } }

    private fun check(json: String): UpdateException? = try {
        checker.checkError(json)
        null
    } catch (e: UpdateException) {
        e
    }.also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun expiredTokenLogsOutOnceAfterALogin() {
        // Logout follows an expired token only after a login has been seen, so Login is fired
        // first and then cleared from the list.
        bus.fireEvent(CoreEvents.Login())
        events.clear()
        // Code 3001 throws UpdateException carrying that code and fires exactly one Logout.
        val error = check("""{"error":{"code":3001,"message":"token expired"}}""")!!

        assertEquals(3001, error.errorCode)
        assertTrue(events.single() is CoreEvents.Logout)
        // A second auth error right after adds no event, so the logout happens only once per
        // login.
        check("""{"error":{"code":3009,"message":"refresh token spent"}}""")
        assertEquals(1, events.size)
    }

    @Test
    fun maintenanceHasItsOwnException() {
        try {
            // Code 1000 throws MaintenanceException, and fail() catches the case where nothing is
            // thrown.
            checker.checkError("""{"error":{"code":1000,"message":"maintenance"}}""")
            fail()
        } catch (e: MaintenanceException) {
            // The Maintenance event is posted, so the looper is idled before it is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(events.single() is CoreEvents.Maintenance)
        }
    }

    @Test
    fun otherCodesThrowWithoutAnEventAndSuccessPasses() {
        // Other error codes still throw with their code but fire no event; a success body returns
        // normally.
        assertEquals(7003, check("""{"error":{"code":7003,"message":"not enough points"}}""")!!.errorCode)
        assertEquals(null, check("""{"success":1}"""))
        assertTrue(events.isEmpty())
    }

    @Test
    fun aProxysHtmlErrorPageIsARequestError() {
        val page = "<html><body><h1>502 Bad Gateway</h1></body></html>"
        // Builds a 502 response whose body is HTML rather than JSON.
        val response = Response.error<BaseElberexBean<*, *>>(502, page.toResponseBody("text/html".toMediaType()))

        val error = assertThrows(RequestException::class.java) { checker.checkError(response) }

        // The Response overload throws RequestException, and its message is the raw page body
        // unchanged.
        assertEquals(page, error.message)
    }
}
