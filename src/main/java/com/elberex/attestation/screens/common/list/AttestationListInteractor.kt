/*
 * Base interactor for attestation lists: each subclass supplies its own items through getItems,
 * while this class resolves three providers once at construction and bundles their new-item counts
 * into an AttestationIsNew. The presenter calls getItems first and reads the counters only after
 * the item stream completes.
 */
package com.elberex.attestation.screens.common.list

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.screens.types.base.interactor.Interactor

abstract class AttestationListInteractor : Interactor() {

    private val testProvider: TestProvider
    private val interviewProvider: InterviewProvider
    private val competenciesProvider: CompetenciesProvider

    /**
     * Providers come from the application assembly, so BaseApp must be set up before any subclass
     * is constructed.
     */
    init {
        val application = BaseApp.getApplication()
        testProvider = application.assembly.getInstance(TestProvider::class.java)
        interviewProvider = application.assembly.getInstance(InterviewProvider::class.java)
        competenciesProvider = application.assembly.getInstance(CompetenciesProvider::class.java)
    }

    /**
     * Results go out through the listener; the presenter fetches counters only from its
     * onCompleted callback.
     */
    abstract suspend fun getItems(listener: EmitListener<List<ComponentData>>)

    /**
     * Reads the three provider counts at call time, with no caching.
     */
    suspend fun getIsNewCounters(): AttestationIsNew {
        return AttestationIsNew(
            testProvider.newCount,
            interviewProvider.newCount,
            competenciesProvider.newCompetenciesCount
        )
    }
}
