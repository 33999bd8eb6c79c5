/*
 * Sends access codes through the injected AccessCodeInteractor to the StubServer and checks the
 * attempt counter, the lock and the reset of the counter. setUp resets the server and signs in
 * before every test, so each test starts with the full number of attempts.
 */
package com.elberex.core.module.accesscode

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.module.accesscode.modules.screens.AccessCodeInteractor
import com.elberex.core.signIn
import com.elberex.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class AccessCodeTest {

    private lateinit var interactor: AccessCodeInteractor

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        signIn("ivanov", "secret1")
        interactor = BaseApp.inject(AccessCodeInteractor::class.java)
    }

    /**
     * blockingGet waits for the single's result, so the assertions run on finished answers.
     */
    private fun send(code: String) = interactor.sendAccessCode(code).blockingGet()

    @Test
    fun wrongCodesSpendTheAttemptsThenLockEvenTheRightOne() {
        // Trace: the first wrong code gets 4010 with 2 attempts left and the second gets 4010 with
        // 1. The third reaches 0 and becomes 4011 with expires_in 300. The fourth is the right
        // code but still gets 4011.
        val answers = listOf(send("1111"), send("2222"), send("3333"), send("ELB-2026"))

        assertEquals(listOf(4010, 4010, 4011, 4011), answers.map { it.error.code })
        assertEquals(listOf(2, 1, 0, 0), answers.map { it.error.log!!.attempts })
        assertEquals(300, answers[2].error.log!!.expires_in)
    }

    @Test
    fun theCompanyCodeIsAcceptedAndGivesTheAttemptsBack() {
        send("1111")

        // The right code wrapped in spaces is still accepted and returns success 1.
        assertEquals(1, send(" ELB-2026 ").success)
        // After the success, a wrong code reports 2 attempts left again, so the counter was
        // restored to full.
        assertEquals(2, send("1111").error.log!!.attempts)
    }
}
