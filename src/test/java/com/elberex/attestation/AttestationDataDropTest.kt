/*
 * Checks that the attestation module's data-drop listener deletes a question's downloaded image. A
 * container supplying the attestation DAO and a DownloadServiceBinder that records each deleted
 * URL is added to the assembly first, so the provider fetched afterwards is built on them. One
 * interview question with an origin image is stored, and CoreEvents.DataDrop is fired at the last
 * module listener; the recorded URLs must be exactly the image's.
 */
package com.elberex.attestation

import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.support_services.AttestationEventListenersManager
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.events.CoreEvents
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import com.elberex.feather.Provides
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.assembly.DependencyContainer
import java.util.LinkedList
import java.util.Queue
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class AttestationDataDropTest {

    @Test
    fun aDataDropDeletesTheQuestionsDownloadedImages() {
        val deleted = mutableListOf<String?>()
        // The attestation database, as the app layer provides it, and a download service that
        // records what it is asked to delete.
        val assembly = BaseApp.getApplication().assembly
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @Singleton
            @AttestationDao
            fun provideAttestationDao(): DaoProvider = AttestationDaoProvider(BaseApp.getApplication())

            @Provides
            fun provideDownloadBinder(): DownloadServiceBinder = object : DownloadServiceBinder(null) {
                override fun getQueue(): Queue<Downloadable> = LinkedList()
                override fun delete(downloadable: Downloadable?) {
                    deleted += downloadable?.url
                }
            }
        })
        // The question needs an id and an image origin; the origin's URL is the one the assertion
        // expects to be deleted.
        assembly.getInstance(InterviewQuestionProvider::class.java).addObject(InterviewQuestion().apply {
            id = 1
            image = QuestionImage().apply { origin = ApiFile("https://example.com/question.png", 10) }
        })

        // last() takes the final module listener from the list for module 1; the assertion relies
        // on that one handling DataDrop.
        AttestationEventListenersManager(1).getModuleEventListener().last().onEvent(CoreEvents.DataDrop())

        assertEquals(listOf("https://example.com/question.png"), deleted)
    }
}
