/*
 * Drives the competency test details screen by loading a CompetencyDetails, rendering it and
 * reacting to the start and favorite buttons. reloadData fetches details off the main thread and
 * stores them in test before handing control back to the base reload. loadData reports whether
 * details are held, and receiveData starts a sync whose outcome returns through onEndUpdate or
 * onError. onDataLoaded fills the view from test and reports a new test as seen. Button handlers
 * read and change the same test.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.synchronization.UpdateListener

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompetenciesDetailsPresenter @Inject constructor(@TestStrictMode val strictMode: Boolean) : BaseDetailsPresenter<AttestationAndroidRouter, CompetenciesDetailsView, CompetenciesDetailsInteractor, CompetenciesArguments>(), UpdateListener, CoroutineScope {
    private val synchronizationService: CompetenciesSynchronizationService = BaseApp.getApplication().assembly.getInstance(CompetenciesSynchronizationService::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)

    /**
     * Every read creates a new Job with the main dispatcher, so each launched coroutine gets its
     * own parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * True only once reloadData has stored details.
     */
    override fun loadData(): Boolean = test != null

    override fun onEndUpdate() = onReceiveSuccess()

    override fun onError(e: Exception?) = onReceiveFailed()

    /**
     * Passes this presenter as listener, so sync completion maps to onReceiveSuccess and failure
     * to onReceiveFailed.
     */
    override fun receiveData() = synchronizationService.sync(this)

    private var test: CompetencyDetails? = null

    override fun reloadData() {
        launch(coroutineContext) {
            view.fadeInProgress()
            try {
                // Provider reads run on IO; if they throw, the trace is printed and test keeps its
                // previous value.
                val details = withContext(Dispatchers.IO) { interactor.getCompetenciesTest(arguments.id) }
                view.fadeOutProgress()
                test = details
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Runs whether or not the fetch failed, so the progress indicator is cleared before
            // the base reload continues.
            view.fadeOutProgress()
            super.reloadData()
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        test?.let { test ->
            with(view) {
                setName(test.name)
                setQuestionCount(test.questionCount)
                setTimeLimit(test.timeLimit / 60)
                setAttemptsCount(test.currentTurn, test.turnsCount)
                // Start is offered only while attempts remain: with currentTurn 2 and turnsCount 3
                // it shows, with 3 of 3 it hides.
                if (test.currentTurn < test.turnsCount) {
                    showStartButton()
                } else {
                    hideStartButton()
                }

                if (test.description.isEmpty()) {
                    hideDescription()
                } else {
                    showDescription(test.description)
                }
            }
            if (test.isNew) {
                interactor.sendIsNew(arguments.id)
            }
            if (test.isFavorite) {
                view.setIsFavoriteActive()
            } else {
                view.setIsFavoriteInactive()
            }
        }
    }

    /**
     * Offline taps only show a toast; online ones log analytics, then strictMode picks the alert
     * screen instead of the process screen.
     */
    fun onStartClick() {
        if (interactor.isOnline()) {
            analyticService.sendCompetencyTestStartEvent(arguments.id, test?.name)
            if (strictMode) {
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else
            view.showNoNetworkToast()
    }

    /**
     * The local flag and view update immediately, before the write. The analytics event fires only
     * on adding. The IO write's failure is not reported back.
     */
    fun onFavoriteClick() {
        test?.let { data ->
            data.isFavorite = !data.isFavorite
            if (data.isFavorite) {
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
                analyticService.sendCompetencyTestAddToFavoriteEvent()
            } else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }
            launch(coroutineContext) {
                withContext(Dispatchers.IO) {
                    interactor.setFavorite(arguments.id, data.name, data.isFavorite)
                }
            }
        }
    }
}
