/*
 * Checks that is-new marks for a test and an interview with the same id stay apart in the sync
 * storage. Both marks go into AttestationIsNewProvider, the tests' batch is read and cleared, and
 * the interview's batch must still hold the id afterwards. SyncStorage receives only the is-new
 * provider; the other stores it takes are null because this path does not use them.
 */
package com.elberex.attestation.sync

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.feather.Provides
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class AttestationIsNewTest {

    @Test
    fun aTestAndAnInterviewOfOneIdAreBothReportedAndClearedApart() {
        val assembly = BaseApp.getApplication().assembly
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @Singleton
            @AttestationDao
            fun provideAttestationDao(): DaoProvider = AttestationDaoProvider(BaseApp.getApplication())
        })
        val isNew = assembly.getInstance(AttestationIsNewProvider::class.java)
        // The sync's storage, with only the is-new marks it reads and clears here.
        val storage = SyncStorage(null, null, null, null, null, null, null, null, isNew, null, null, null, null)
        // Both marks use id 1; separate rows are possible because each bean gets its own generated
        // key.
        isNew.addTest(1)
        isNew.addInterview(1)

        val tests = storage.changedIsNewTests
        // single() also asserts that there is exactly one tests batch.
        assertEquals(listOf(1), tests.single().ids)
        // The tests' send succeeded: the interview's mark is still to be sent.
        storage.clearChangedIsNew(tests)
        assertEquals(listOf(1), storage.changedIsNewInterviews.single().ids)
    }
}
