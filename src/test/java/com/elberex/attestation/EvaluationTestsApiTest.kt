/*
 * Calls the real Retrofit services against the test server: it logs in for a token, fetches the
 * tests with a client that sends that token, and converts test 1 of level 1 into a Test entity. It
 * then checks the entity's derived fields, stores it through TestProvider and reads it back by
 * level. The login must come first, because the tests request depends on its bearer token.
 */
package com.elberex.attestation

import com.elberex.attestation.data.db.tests.Test as AttestationTest
import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.TestSettings
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class EvaluationTestsApiTest {

    /**
     * The login service and the tests service share this base URL, which is built from the test
     * server's port and path prefix.
     */
    private val baseUrl = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    @Test
    fun testsFromTheServerAreStoredUnderTheirLevel() {
        // The server is reset first, so the login and the tests come from its fresh data.
        StubServer.reset()
        val eventBus = BaseApp.getApplication().appEventBus
        // loginPassword is a suspend function, so the test blocks on it, and the access token is
        // taken from the success part of the result.
        val token = runBlocking {
            AuthRetrofitInteractorService(baseUrl, eventBus, OkHttpClient()).loginPassword("ivanov", "secret1", 1)
        }.success.access_token
        // Every request made through this client gets the Authorization header with the login's
        // token added to it.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()

        // getTests returns a Retrofit call, which is run synchronously here; body()!! fails the
        // test if the response has no body.
        val levels = AttestationRetrofitInteractorService(baseUrl, client, eventBus)
            .getTests().execute().body()!!.success.levels
        val levelDto = levels.first { it.id == 1 }
        // Both the level's test list and its elements are nullable in the DTO, hence the two !!.
        val dto = levelDto.tests!!.first { it?.id == 1 }!!
        val test = AttestationTest(dto, TestLevel(levelDto), TestSettings(true, "", "", "", 1, true, 2, true, false, 0, 70, true, 0))

        assertEquals("Product knowledge", test.name)
        // minutes from the server are kept as seconds
        assertEquals(600 * 60, test.timeLimit)
        assertEquals(dto.questions!!.size, test.questions.size)
        // maxScores is 10 for each question, so a test with n questions has a maximum of 10 × n.
        assertEquals(10 * test.questionCount, test.maxScores)

        val daoProvider = AttestationDaoProvider(BaseApp.getApplication())
        // Writing and reading use two separate TestProvider instances over one DAO provider, so
        // the read goes back through the stored data rather than the object just written.
        TestProvider(daoProvider).addObject(test)
        val stored = TestProvider(daoProvider).getListByLevelId(1).single()
        // The DAO provider is closed before the assertions, so a failing assert cannot leave it
        // open.
        daoProvider.close()
        assertEquals(test.questions.map { it.id }, stored.questions.map { it.id })
        // The stored settings give a pass mark of 60, not the 70 passed to the constructor above.
        assertEquals(60, stored.testSettings!!.percentGood)
    }
}
