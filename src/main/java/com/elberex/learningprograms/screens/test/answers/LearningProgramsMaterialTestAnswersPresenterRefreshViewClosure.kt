/*
 * Loads a test material and its questions on the IO dispatcher, then fills the presenter's view.
 * If the material is missing, the presenter goes back and nothing else runs. If the question list
 * is empty, the empty state is shown and an analytics event is sent. Otherwise the code picks a
 * statistic, builds the question data and answer statuses on the presenter, and pushes them to the
 * view in a fixed order.
 */
package com.elberex.learningprograms.screens.test.answers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure(
    internal val presenter: LearningProgramsMaterialTestAnswersPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null result ends the refresh at presenter.back(), so no later step can touch a missing
        // material.
        val material = withContext(
            Dispatchers.IO,
            LearningProgramsMaterialTestAnswersPresenterRefreshViewMaterialClosure1x1(this)
        )

        if (material == null) {
            presenter.back()
            return
        }

        val questions = withContext(
            Dispatchers.IO,
            LearningProgramsMaterialTestAnswersPresenterRefreshViewQuestionsClosure1x1(this)
        )

        if (questions.isEmpty()) {
            presenter.onEmptyAnswers()

            presenter.analyticService.sendLPEmptyQuestionsOrAnswersEvent()

            return
        }

        if (questions.any { false }) {
            presenter.onEmptyAnswers()

            presenter.analyticService.sendLPEmptyQuestionsOrAnswersEvent()

            return
        }

        // When isShowBestResult is set, the statistic is loaded on IO for this material; otherwise
        // the cached last attempt from lastAttemptProvider is used.
        val statistic = if (presenter.arguments.isShowBestResult) {
            withContext(
                Dispatchers.IO,
                LearningProgramsMaterialTestAnswersPresenterRefreshViewClosure1x2(this, material)
            )
        } else {
            presenter.lastAttemptProvider.cacheLastAttempt
        }

        // The statistic is set on the material before the material is passed to
        // getQuestionsWithAnswers and getAnswersStatus.
        material.statistic = statistic

        val data = presenter.getQuestionsWithAnswers(material, questions) ?: emptyList()

        // A null from either helper becomes an empty list, so answerStatuses is always a mutable
        // list, possibly empty.
        presenter.answerStatuses = presenter.getAnswersStatus(data, material)?.toMutableList() ?: mutableListOf()

        presenter.view.setAnswersEnabled(false)

        presenter.view.showAnswers(material.isShowCorrectAnswers())
        presenter.view.setShowAnswersSetting(material.getShowAnswerSetting())
        presenter.view.setShowRecommendationSetting(material.getShowRecommendationSetting())
        presenter.view.setData(data)
        presenter.view.showQuestion(presenter.arguments.position)
        presenter.view.showLogo()
        // Only the entry at arguments.position is skipped; with three statuses and position 1,
        // only indexes 0 and 2 get updateProgressStatus.
        presenter.answerStatuses.forEachIndexed { index, anwserStatus ->
            if (index != presenter.arguments.position) {
                presenter.view.updateProgressStatus(index, anwserStatus.status)
            }
        }
    }
}
