/*
 * Calls the password login of AuthRetrofitInteractorService against the test server: a right
 * password returns a profile, and a wrong one returns the server's error code inside the result
 * object.
 */
package com.elberex.authorization.services

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class AuthRetrofitInteractorServiceTest {

    private lateinit var api: AuthRetrofitInteractorService

    @Before
    fun setUp() {
        // The server is reset before each test, and the service is built fresh with a plain
        // OkHttpClient that adds no auth header.
        StubServer.reset()
        api = AuthRetrofitInteractorService(
            "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}",
            BaseApp.getApplication().appEventBus,
            OkHttpClient()
        )
    }

    @Test
    fun loginWithPasswordSignsInTheUser() = runBlocking {
        val bean = api.loginPassword("ivanov", "secret1", 1)

        assertFalse(bean.isError())
        assertEquals(1, bean.success.profile.id)
    }

    @Test
    fun wrongPasswordGivesTheServersErrorCode() = runBlocking {
        val bean = api.loginPassword("ivanov", "wrong", 1)

        // A wrong password comes back as a result object with its error set, not as a thrown
        // exception.
        assertTrue(bean.isError())
        // The code is compared exactly as the server sent it.
        assertEquals(3004, bean.error.code)
    }
}
