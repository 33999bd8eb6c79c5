/*
 * Drives the answers grid. When the view is created, it loads the grid off the main thread, shows
 * progress while loading, and fills the view with the test name, the answers and the retry button
 * state. Tapping a question opens the answer screen at that position, and back goes home. Retry
 * starts a new attempt only when online, going through an alert screen first in strict mode.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.configuration.ConfigurationManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CompetenciesAnswersGridPresenter @Inject constructor(@TestStrictMode val strictMode: Boolean) :
        CertificationPresenter<AttestationAndroidRouter,
                CompetenciesAnswersGridView,
                CompetenciesAnswersGridInteractor,
                CompetenciesAnswersGridArguments>(
                BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
                BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java),
                BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        ) {

    private val analyticService: AttestationAnalyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        // Progress is shown on subscribe and hidden in doFinally, so it goes away on success, on
        // error or on disposal. The subscription is registered so that it is disposed with the
        // presenter.
        addDisposable(interactor.getCompetencyTest(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { grid, e ->
                    when {
                        // On error the grid is null, so this case ends without showing anything.
                        grid == null -> Unit

                        // This check comes before the success branch, so an empty list or one
                        // holding a null sends an analytics event and goes to empty-answer
                        // handling instead of rendering. The or operator evaluates both sides.
                        grid.answers.isEmpty() or grid.answers.any { it == null } -> {
                            analyticService.sendProfTestEmptyQuestionsOrAnswersEvent()
                            onEmptyAnswers()
                        }

                        e == null -> {
                            view.setStatusText(grid.name)
                            view.setListData(grid.answers)

                            // Retry is hidden once no attempts remain.
                            if (grid.noAttempts) view.hideAgain() else view.showAgain()
                        }
                    }
                })
    }

    fun onQuestionClick(position: Int) {
        router.startCompetencyAnswersScreen(arguments.id, position)
    }

    override fun onBackClick() {
        router.goBackToHome()
    }

    fun onAgainClick() {
        when {
            interactor.isOnline() -> when {
                // Strict mode goes through an alert screen before the attempt; otherwise the
                // attempt starts directly.
                strictMode -> router.startCompetencyProcessAlertScreen(arguments.id)
                else -> router.startCompetencyProcessScreen(arguments.id)
            }

            else -> view.showNoNetworkToast()
        }
    }
}
