/*
 * Drives a read-only review of a finished competency test. On view creation it loads the merged
 * test settings and the stored answers through the interactor. It then pushes the questions,
 * settings and per-question status codes to the view. answerStatuses is read by position both by
 * the progress strip and by page changes, so both rely on a load having filled it.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompetenciesAnswersGridPresenter: CertificationPresenter<AttestationAndroidRouter, CompetenciesAnswersGridView, CompetenciesAnswersInteractor, CompetenciesAnswersArguments>(BaseApp.getApplication().assembly.getInstance(TimeController::class.java), BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java), BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)) {
    /**
     * Counts reload clicks since the view was created, and viewCreated resets it to zero.
     */
    private var loadCounter: Int = 0
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)
    // Per-question status codes: -1 correct, -2 wrong, -4 answered, 0 not answered
    private var answerStatuses = IntArray(0)

    override fun isStrictMode(): Boolean {
        return false
    }

    /**
     * Throws if position is outside the last loaded list, and the array stays empty until a
     * non-empty load succeeds.
     */
    override fun getStatusForItemOnPosition(position: Int): Int {
        return answerStatuses[position]
    }

    override fun viewCreated() {
        super.viewCreated()
        loadCounter = 0
        reloadAnswers()
        view.showLogo()
    }

    fun reloadAnswers() {
        // Settings are read synchronously on the calling thread, while the answers load on the io
        // scheduler and are delivered on the main thread.
        val settings = interactor.getTestSettings(arguments.id)
        addDisposable(interactor.getTestAnswers(arguments.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress()  }
                .doFinally { view.fadeOutProgress() }
                .subscribe { answers, error ->
                    if (error == null) {
                        if (answers.questions.isNotEmpty()) {
                            // Example: statuses CORRECT, NOT_ANSWERED and WRONG give [-1, 0, -2],
                            // and a question that is not a SkippedQuestion counts as 0.
                            answerStatuses = answers.questions.map { transformed ->
                                val status = if (transformed is SkippedQuestion) {
                                    when (transformed.status) {
                                        Result.Status.ANSWERED -> -4
                                        Result.Status.NOT_ANSWERED -> 0
                                        Result.Status.CORRECT -> -1
                                        Result.Status.WRONG -> -2
                                    }
                                } else
                                    0
                                return@map status
                            }.toIntArray()
                            view.setShowAnswersSetting(settings.showCorrectAnswersSetting)
                            view.setShowRecommendationSetting(settings.showRecommendations)
                            view.setListData(answers.questions)
                            answerStatuses.forEachIndexed { index, answerStatus -> view.updateProgressStatus(index, answerStatus)  }

                            view.showAnswers(answers.showCorrect)
                            view.showQuestion(arguments.position)
                        } else {
                            analyticService.sendProfTestEmptyQuestionsOrAnswersEvent()
                            onEmptyAnswers()
                        }

                    }
                })
        // Runs right after subscribing, before any result arrives, and keeps the answer controls
        // disabled in this review.
        view.setAnswersEnabled(false)
    }

    override fun onReloadAnswersClick() {
        super.onReloadAnswersClick()
        // Trace: the first and second clicks raise the counter to 1 and 2. On the third click the
        // counter is 2, so back() is called, yet the counter still increments and a reload is
        // still issued.
        if (loadCounter > 1) {
            back()
        }
        loadCounter++
        reloadAnswers()
    }

    override fun onBackClick() {
        router.back()
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        // Codes other than the four listed leave the status display unchanged before the base
        // class handles the page.
        when(answerStatuses[position]) {
            0 -> view.showNoAnswer()
            -1 -> view.showAnsweredStatus(true)
            -2 -> view.showAnsweredStatus(false)
            -4 -> view.showAnswered()
        }
        super.onPageChanged(question, position)
    }
}
