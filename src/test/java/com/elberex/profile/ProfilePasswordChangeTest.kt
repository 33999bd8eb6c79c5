/*
 * Checks the profile service's password change against the local stub server. Each test builds a
 * ProfileApiService whose HTTP client is already logged in, calls updatePassword, and inspects the
 * answer's success and error parts. The stub server is started if needed and reset before every
 * test, so a password changed in one test does not carry into the next.
 */
package com.elberex.profile

import android.app.Application
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.gift_store.loggedInClient
import com.elberex.profile.services.ProfileApiService
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfilePasswordChangeTest {

    private val url = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    /**
     * Builds a fresh service with a client logged in under the given password. The default
     * password is the one the reset server accepts.
     */
    private fun api(password: String = "secret1") = ProfileApiService(url, loggedInClient("ivanov", password),
        AndroidAppEventBus(RuntimeEnvironment.getApplication()))

    @Test
    fun changePasswordReturnsNewTokens() = runBlocking {
        val answer = api().updatePassword("secret1", "Secret-42x")
        assertNull(answer.error)
        assertTrue(answer.success!!.accessToken.isNotEmpty())
        // The new password is the one the server now checks.
        assertNull(api("Secret-42x").validateOldPassword("Secret-42x").error)
    }

    @Test
    fun wrongCurrentPasswordIsError2015() = runBlocking {
        val answer = api().updatePassword("not-my-password", "Secret-42x")
        assertNull(answer.success)
        // A rejected change leaves success null and carries the error code 2015 from the server.
        assertEquals(2015, answer.error.code)
    }
}
