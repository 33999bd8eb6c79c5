/*
 * Loads one final test and shows the user's answers to it, one page per question, for review only.
 * viewCreated reads the test on the IO dispatcher, keeps either the best or the last results,
 * builds the ordered answer questions and pushes them with the display settings to the view.
 * onPageChanged then reads the same three fields to pick each page's status. Until loading
 * finishes those fields are null, so any page shows as unanswered.
 */
package com.elberex.learn.screens.final_test.answers

import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.data.common.TestSettings
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.finaltest.data.common.UserResults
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

class FinalTestAnswersPresenter @Inject constructor(
    configurationManager: ConfigurationManager,
    timeController: TimeController,
    strictModeHandler: StrictModeHandler
) : CertificationPresenter<LearnAndroidRouter, FinalTestAnswersAndroidView, FinalTestAnswersInteractor, FinalTestAnswersArguments>(
    timeController,
    strictModeHandler,
    configurationManager
),
    CoroutineScope {
    /**
     * One SupervisorJob for the presenter: one failure does not cancel another, and destroy
     * cancels every coroutine launched here.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Set only inside the coroutine started by viewCreated.
     */
    private var orderedQuestions: List<Question<*>>? = null
    private var userResults: LinkedList<UserResults>? = null
    private var testSettings: TestSettings? = null

    override fun viewCreated() {
        super.viewCreated()
        launch {
            val test = withContext(Dispatchers.IO) {
                // The database read runs off the main thread; the rest of the block resumes on
                // Main.
                interactor.getTest(arguments.finalTestId)
            }
            // A test with no statistic falls back to an empty default, so the interactor always
            // receives a non-null statistic.
            val finalTestStatistic = test.finalTestStatistic ?: FinalTestStatistic()
            testSettings = test.testSettings
            // Best results drop null entries and are copied into a LinkedList; last results are
            // used as stored.
            userResults = if (arguments.isShowBest) {
                finalTestStatistic.userResults?.filterNotNullTo(LinkedList())
            } else {
                finalTestStatistic.lastUserResults
            }
            orderedQuestions = LinkedList(interactor.getMcqAnswers(
                test,
                finalTestStatistic,
                arguments.isShowBest
            ))
            // setData comes before showQuestion, so the initial position indexes the freshly set
            // list. Answer inputs are disabled, which keeps the screen read-only. When
            // testSettings is null, the defaults are: answers hidden, setting 2, recommendations
            // off.
            view.apply {
                setData(orderedQuestions)
                showQuestion(arguments.initialPosition)
                showLogo()
                showAnswers(testSettings?.showCorrectAnswers ?: false)
                setAnswersEnabled(false)
                setShowAnswersSetting(testSettings?.showCorrectAnswersSetting ?: 2)
                setShowRecommendationSetting(testSettings?.showRecommendations ?: false)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the job stops a load still in progress, so it cannot touch the view after
        // destroy.
        coroutineContext.cancel()
    }

    override fun onBackClick() {
        router.back()
    }

    override fun isStrictMode() = false

    override fun onPageChanged(question: Question<*>?, position: Int) {
        // If settings are null, the comparison "null == false" is false. An answered page then
        // falls to the second branch and shows correct or incorrect. Only an explicit false hides
        // correctness.
        if (userResults?.get(position)?.isQuestionAnswered() == true && testSettings?.showCorrectAnswers == false) {
            view.showAnswered()
        } else if (userResults?.get(position)?.isQuestionAnswered() == true) {
            val correct = orderedQuestions?.get(position)?.isCorrect() ?: false
            view.showAnsweredStatus(correct)
        } else {
            view.showNoAnswer()
        }
        // The status is set before the base class handles the page change.
        super.onPageChanged(question, position)
    }
}
