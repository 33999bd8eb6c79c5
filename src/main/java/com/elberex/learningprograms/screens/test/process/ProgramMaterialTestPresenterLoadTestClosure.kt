/*
 * Loads a test on IO threads, then sets up the presenter's state and the view before any answer is
 * given. The material is fetched first and stored on the presenter, because the question query,
 * the attempt number and every later setting read presenter.material. A missing material sends the
 * user back, and an empty question list shows the empty state and ends the load.
 */
package com.elberex.learningprograms.screens.test.process

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramMaterialTestPresenterLoadTestClosure(val presenter: ProgramMaterialTestPresenter) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val material = withContext(Dispatchers.IO, ProgramMaterialTestPresenterLoadTestLocalMaterialClosure1x1(this))

        if(material == null) {
            presenter.back()
            return
        }

        presenter.material = material

        val result = withContext(Dispatchers.IO) { presenter.interactor.getQuestions(presenter.material) }

        if (result.isEmpty() || result.any { false }) {
            presenter.analyticService.sendLPEmptyQuestionsOrAnswersEvent()
            presenter.view.showEmpty()
            presenter.view.showLoadAnswersError()
            presenter.view.fadeOutProgress()
            return
        }

        // The new attempt comes after the stored count, so 2 earlier attempts give attempt 3.
        presenter.attempt = presenter.interactor.getCurrentAttempt(presenter.material.id) + 1

        // Both arrays hold one slot per question, so their indexes match the list passed to the
        // view.
        presenter.answerStatuses = IntArray(result.size) { 0 }
        presenter.answeredQuestions = BooleanArray(result.size) { false }

        presenter.view.setData(result)
        presenter.view.setShowAnswersSetting(presenter.material.getShowAnswerSetting())

        val complexity = presenter.material.allowSkipQuestions()
        // Answers are revealed only when the setting is not 1 and skipping is off, so setting 2
        // with no skipping gives true.
        presenter.showAnswers = presenter.material.getShowAnswerSetting() != 1 && !(complexity)

        presenter.view.setSwipeEnabled(complexity)

        if (complexity) {
            presenter.view.hideCheckLayout()
        } else {
            presenter.view.showCheckLayout()
        }

        if (presenter.showAnswers) {
            presenter.view.showCheckInactiveButton()
        }

        val sec = presenter.material.testTimeSec

        // A zero limit means there is no timer, so the logo shows, and tablets always show it.
        if (sec == 0 || presenter.isTablet) {
            presenter.view.showLogo()
        } else {
            presenter.view.hideLogo()
        }

        if (sec > 0) {
            presenter.startTimer(sec)
        }

        presenter.view.fadeOutProgress()
    }

}
