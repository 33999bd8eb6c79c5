/*
 * Loads the personal-data form through the injected PersonalDataInteractor and validates a single
 * field on the server. It then sends the form twice: first with a required field left empty, then
 * with every required field filled.
 */
package com.elberex.core.screens

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.personal_data.PersonalDataInteractor
import com.elberex.core.signIn
import com.elberex.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class PersonalDataTest {

    @Test
    fun theFormIsValidatedFieldByFieldAndOnSend() {
        StubServer.ensureStarted()
        StubServer.reset()
        signIn("ivanov", "secret1")
        val interactor = BaseApp.inject(PersonalDataInteractor::class.java)

        val form = interactor.getPersonalDataSections().blockingGet()
        // single() requires the form to have exactly one section; questions 4 and 5 are optional.
        val questions = form.values.single()
        assertEquals("Documents", form.keys.single().name)
        assertEquals(listOf(1, 2, 3, 4, 5), questions.map { it.id })
        assertEquals(listOf(true, true, true, false, false), questions.map { it.isRequired })

        // A bad value for field 4 comes back as an error whose log id names that field; a valid
        // address returns success 1.
        assertEquals(4, interactor.validate(4, "not an address").blockingGet().error.log!!.id)
        assertEquals(1, interactor.validate(4, "ivanov@example.com").blockingGet().success)

        // Answers are written into the fetched questions themselves, and sendPersonalData sends
        // that same form object.
        questions[0].value.value = "4510 123456"
        questions[2].value.value = "ru"
        // The date of birth is required and left empty.
        assertEquals(listOf(2), interactor.sendPersonalData(form).blockingGet().error.errorLog.map { it.id })
        // With required field 2 filled, the send succeeds even though optional fields 4 and 5 are
        // still empty.
        questions[1].value.value = "631152000"
        assertEquals(1, interactor.sendPersonalData(form).blockingGet().success)
    }
}
