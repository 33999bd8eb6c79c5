/*
 * Presenter for a final-test results screen. When the view is created it loads the test and its
 * statistic on the IO dispatcher, turns each stored user result into an Answer status for the
 * list, and sets the status text. It then shows or hides the retry option based on the turns left.
 * Click handlers route to a restart, back to sections, or to one question's answers. Coroutines
 * run in a Main-dispatcher scope that destroy cancels, which drops pending work.
 */
package com.elberex.learn.screens.final_test.details

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import java.util.LinkedList
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FinalTestDetailsPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager
) : CertificationPresenter<LearnAndroidRouter, FinalTestDetailsAndroidView, FinalTestDetailsInteractor, FinalTestDetailsArguments>(timeController, handler, manager),
        CoroutineScope {

    /**
     * The SupervisorJob is the single parent of every coroutine launched here, so cancelling this
     * context in destroy stops them all.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        launch {
            val testId = arguments.finalTestId
            val selectedTest = withContext(Dispatchers.IO) { interactor.getTest(testId) }
            val selectedTestStatistic =
                    selectedTest.finalTestStatistic ?: FinalTestStatistic()
            val results =
                    withContext(Dispatchers.IO) { getResults(selectedTest, selectedTestStatistic, arguments.isShowBest) }
            view.setListData(LinkedList(results))
            // A null training name is shown as empty text.
            val descr = withContext(Dispatchers.IO) { interactor.getTrainingName(testId) } ?: ""
            view.setStatusText(descr)
            // Retry is offered only while turns remain. For example, currentTurn 2 with turnsCount
            // 3 shows it, and 3 of 3 hides it.
            if (selectedTestStatistic.currentTurn < selectedTest.turnsCount) {
                view.showAgain()
            } else {
                view.hideAgain()
            }
        }
    }

    fun getResults(
            test: TestCommon,
            testStatistic: FinalTestStatistic,
            isShowBest: Boolean
    ): List<Answer> {
        // isShowBest chooses between the best and the latest results. A null list yields an empty
        // result, and null entries are skipped.
        val useResults =
                (if (isShowBest) testStatistic.userResults else testStatistic.lastUserResults)
        val testSettings = test.testSettings
        val result = LinkedList<Answer>()
        useResults?.filterNotNull()?.forEach {
            // Recommendations are flagged only when the settings allow them and the question with
            // the same id has a non-empty recommendation. A missing question or a null
            // recommendation gives false.
            val isShowRecommendations =
                    testSettings.showRecommendations && test.questions
                            .firstOrNull { q ->
                                q.id == it.id
                            }?.let { q -> q.recommendation?.run { this.isNotEmpty() } }
                            ?: false
            if (it.isQuestionAnswered()) {
                // A completion score of exactly 1 counts as correct. Setting 2 reveals CORRECT or
                // WRONG. Setting 3 flags only wrong answers and shows correct ones as ANSWERED.
                // Any other value shows ANSWERED. Correct answers never carry recommendations.
                val answer = when (testSettings.showCorrectAnswersSetting) {
                    2 -> {
                        if (it.getQuestionCompletionScore(test.getQuestion(it.id)) == 1)
                            Result(Result.Status.CORRECT, false, false)
                        else Result(Result.Status.WRONG, false, isShowRecommendations)
                    }

                    3 -> {
                        if (it.getQuestionCompletionScore(test.getQuestion(it.id)) != 1)
                            Result(Result.Status.WRONG, false, isShowRecommendations)
                        else Result(Result.Status.ANSWERED, false, false)
                    }

                    else -> Result(Result.Status.ANSWERED, false, isShowRecommendations)
                }
                result.add(answer)
            } else {
                result.add(Result(Result.Status.NOT_ANSWERED, false, isShowRecommendations))
            }
        }
        return result
    }

    fun againClick() {
        router.startFinalTest(arguments.finalTestId)
    }

    fun endClick() {
        router.goBackToSections()
    }

    fun onQuestionClick(position: Int) {
        // position indexes the list built by getResults, in the order of the stored results.
        router.showFinalTestAnswers(arguments.finalTestId, arguments.isShowBest, position)
    }

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    override fun isStrictMode(): Boolean = false
}
