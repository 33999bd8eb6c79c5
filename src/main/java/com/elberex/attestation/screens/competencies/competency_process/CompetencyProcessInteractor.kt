/*
 * Connects the competency-test screen to the data layer: questions come from the remote API, while
 * tests and per-test statistics come from local providers. Turn counting always returns the next
 * turn number, but it saves that number only in strict mode. endSession saves the final statistics
 * and starts a sync at most once per interactor instance, because its flag is never reset.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.response.competencies.CompetenciesTestQuestionsResponse
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class CompetencyProcessInteractor @Inject constructor(
        @TestStrictMode private val strictMode: Boolean,
        private val competenciesApi: CompetenciesApiService,
        private val competenciesProvider: CompetenciesProvider,
        private val competenciesTestStatisticProvider: CompetenciesTestStatisticProvider,
        private val synchronizationService: CompetenciesSynchronizationService
) : Interactor() {

    @Volatile
    private var endedSession = false

    fun loadQuestions(id: Int): Single<CompetenciesTestQuestionsResponse> {
        // Unwraps the API wrapper so callers get only its success payload.
        return competenciesApi.questionsByTestId(id).map { it.success }
    }

    fun getCompetency(id: Int): CompetenciesTest {
        // The cast throws if the provider returns null or another type.
        return competenciesProvider.getObject(id) as CompetenciesTest
    }

    fun getCompetencyStatistic(id: Int): CompetenciesTestStatistic {
        return competenciesTestStatisticProvider.getObject(id) as CompetenciesTestStatistic
    }

    fun incrementTurnsCount(testId: Int): Int {
        val statistic = competenciesTestStatisticProvider.getOrCreate(testId)
        // Example: with a stored currentTurn of 2 this returns 3; outside strict mode the stored
        // value stays 2, so repeated calls keep returning 3.
        val turn = statistic.currentTurn + 1

        // The turn is only persisted in strict mode
        if (strictMode) {
            statistic.currentTurn = turn
            competenciesTestStatisticProvider.addObject(statistic)
        }

        return turn
    }

    @Synchronized
    fun endSession(statistic: CompetenciesTestStatistic, listener: (() -> Unit)?) {
        // Later calls do nothing, and their listener is never invoked.
        if (!endedSession) {
            endedSession = true
            competenciesTestStatisticProvider.addObject(statistic)
            // The listener runs after the sync either finishes or fails, so the caller can
            // continue in both cases.
            synchronizationService.syncAndWaitOnMainThread(object : EmptyUpdateListener() {
                override fun onEndUpdate() {
                    super.onEndUpdate()
                    listener?.invoke()
                }
                override fun onError(e: Exception?) {
                    super.onError(e)
                    listener?.invoke()
                }
            })
        }
    }

    fun updateTimestamp(id: Int, timestamp: Long) {
        // getOrCreate lets a timestamp be recorded before any statistic exists for this id.
        val statistic = competenciesTestStatisticProvider.getOrCreate(id)
        statistic.timestamp = timestamp
        competenciesTestStatisticProvider.addObject(statistic)
    }
}
