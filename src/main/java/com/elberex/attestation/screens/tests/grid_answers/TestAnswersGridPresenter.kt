/*
 * Builds a per-question result list for a test and routes taps from it to other screens.
 * viewCreated loads the test and its statistic once by the argument id and sends an analytics
 * event. showed then turns the stored user results into rows, sets the title and shows or hides
 * the retry control. The click handlers only pass the id, the result-set flag or a row position on
 * to the router.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.services.configuration.ConfigurationManager

import java.util.LinkedList

import javax.inject.Inject

class TestAnswersGridPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager,
        private val settingsProvider: TestSettingsProvider,
        private val analyticService: AttestationAnalyticService
) : CertificationPresenter<AttestationAndroidRouter, TestAnswersGridAndroidView,
        TestAnswersGridInteractor, TestAnswersGridArguments>(timeController, handler, manager) {

    /**
     * This presenter always reports non-strict mode to its base presenter.
     */
    override fun isStrictMode(): Boolean = false
    /**
     * Null until viewCreated loads it, and it stays null if getTest returns null; showed then sets
     * a null title and leaves the retry control as it is.
     */
    private var test: Test<*>? = null
    /**
     * Starts as an empty statistic, so showed has no null to handle even before viewCreated
     * replaces it.
     */
    private var statistic: TestStatistic = TestStatistic()

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendTestDetailsClickEvent()
        test = interactor.getTest(arguments.id)
        statistic = interactor.getTestStatistic(arguments.id)
    }

    override fun showed() {
        super.showed()
        // The rows are rebuilt from the current settings on every show and passed to the view as a
        // new LinkedList.
        view.setListData(LinkedList(getResults(test, statistic, arguments.isShowBestResult)))
        view.setStatusText(test?.name)
        test?.let {
            // For example, with turnsCount 3 a currentTurn of 2 shows the retry control, and a
            // currentTurn of 3 hides it.
            if (statistic.currentTurn < it.turnsCount)
                view.showAgain()
            else view.hideAgain()
        }
    }

    fun onAgainClick() {
        router.startTestProcessScreen(arguments.id)
    }

    fun onQuestionClick(position: Int) {
        router.startTestFinalDetailsAnswer(arguments.id, arguments.isShowBestResult, position)
    }

    fun onEndButtonClick() {
        router.goBackToHome()
    }

    /**
     * Returns one row per non-null user result, in stored order, and an empty list when the chosen
     * results are null. best picks userResults; otherwise lastUserResults is used.
     */
    fun getResults(test: Test<*>?, statistic: TestStatistic, best: Boolean): List<Answer> {
        val settings = settingsProvider.settings.merge(test?.testSettings)
        val userResults = if (best) statistic.userResults else statistic.lastUserResults
        val results = ArrayList<Result>().apply {
            userResults?.filterNotNull()?.forEach {
                // When the user left a comment, the row status comes from the result's status
                // string instead of its completion score.
                val comment = it.userComment.isNotEmpty()
                val adminComment = it.adminComment.isNotEmpty()
                val question = test?.questions?.firstOrNull { q -> q.id == it.id } as? TestQuestion
                // This is false when no question matches the id, when the match is not a
                // TestQuestion, when the recommendation is empty, or when settings turn
                // recommendations off.
                val hasRecommendation = !question?.recommendation.isNullOrEmpty() &&
                        settings.showRecommendations
                // Unanswered questions skip the settings check and always become NOT_ANSWERED.
                val result = if (it.isQuestionAnswered()) {
                    // Any value other than 2 or 3 marks every answered question as ANSWERED.
                    when (settings.showCorrectAnswersSetting) {
                        2 -> {
                            when {
                                comment -> {
                                    when (it.status) {
                                        "success" -> Result(Result.Status.CORRECT, it.scores, adminComment, false)
                                        "fail" -> Result(Result.Status.WRONG, it.scores, adminComment, false)
                                        else -> Result(Result.Status.ANSWERED, null, adminComment, false)
                                    }
                                }
                                // Only a completion score of exactly 1 is CORRECT here; any other
                                // score, such as a partial one, becomes WRONG.
                                it.getQuestionCompletionScore(test?.getQuestion(it.id)) == 1 -> {
                                    Result(Result.Status.CORRECT, null, false, false)
                                }
                                else -> Result(Result.Status.WRONG, false, hasRecommendation)
                            }
                        }
                        // This branch never yields CORRECT. A full score and a commented "success"
                        // both show as ANSWERED, and commented rows also carry hasRecommendation.
                        3 -> {
                            when {
                                comment -> {
                                    when (it.status) {
                                        "fail" -> Result(Result.Status.WRONG, null, adminComment, hasRecommendation)
                                        else -> Result(Result.Status.ANSWERED, null, adminComment, hasRecommendation)
                                    }
                                }
                                it.getQuestionCompletionScore(test?.getQuestion(it.id)) == 1 -> {
                                    Result(Result.Status.ANSWERED, adminComment, false)
                                }
                                else -> Result(Result.Status.WRONG, false, hasRecommendation)
                            }
                        }
                        else -> Result(Result.Status.ANSWERED, adminComment, hasRecommendation)
                    }
                } else {
                    Result(Result.Status.NOT_ANSWERED, adminComment, hasRecommendation)
                }
                add(result)
            }
        }
        return results
    }
}
