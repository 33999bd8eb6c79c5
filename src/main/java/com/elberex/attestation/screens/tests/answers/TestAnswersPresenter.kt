/*
 * Drives a read-only review of a finished test's answers. When the view is created it loads the
 * test and its answers through the interactor and merges the test's own settings into the provided
 * settings. It then derives a status for each question from the user's results and pushes data,
 * visibility settings and progress markers to the view. Page changes and the progress bar later
 * read these cached statuses by position.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.FullTestWithStatistic
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.data.common.TestSettings
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils

import javax.inject.Inject

class TestAnswersPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager,
    private val settingsProvider: TestSettingsProvider
) :
    CertificationPresenter<AttestationAndroidRouter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments>(
        timeController, handler, manager
    ) {
    /**
     * Counts reload clicks since the view was created.
     */
    private var loadCounter = 0
    /**
     * Holds one status per user result, indexed by question position; it is replaced on every load
     * that returns answers.
     */
    private var answerStatuses: List<AnswerStatus> = mutableListOf()

    override fun viewCreated() {
        super.viewCreated()
        loadCounter = 0
        reloadAnswers()
    }

    override fun onReloadAnswersClick() {
        super.onReloadAnswersClick()

        // The counter starts at 0, so the first two clicks only reload; on the third (counter 2)
        // back() is called and the reload below still runs.
        if (loadCounter > 1) {
            back()
        }

        loadCounter++
        reloadAnswers()
    }

    fun reloadAnswers() {
        val test = interactor.getTest(arguments.id, arguments.isShowBest)
        val answers: List<Question<*>> = interactor.getAnswers(test)
        if (answers.isEmpty()) {
            onEmptyAnswers()
        } else {
            val configSettings = settingsProvider.settings.merge(test.testSettings)
            answerStatuses = getAnswersStatus(answers, test, configSettings)
            // Answer input is switched off because this screen only reviews answers.
            view.setAnswersEnabled(false)
            view.showAnswers(configSettings.showCorrectAnswers)
            view.setShowAnswersSetting(configSettings.showCorrectAnswersSetting)
            view.setShowRecommendationSetting(configSettings.showRecommendations)
            view.setData(answers)
            view.showQuestion(arguments.initialPosition)
            view.showLogo()
            // The initial position is skipped in this loop, so its status is not pushed here.
            for (i in answerStatuses.indices) {
                if (i != arguments.initialPosition) {
                    view.updateProgressStatus(i, answerStatuses[i].status)
                }
            }
        }
    }

    // Status codes: 0 not answered, -1 correct, -2 incorrect, -4 answered without showing the result
    fun getAnswersStatus(
        mcqQuestions: List<Question<*>>,
        test: FullTestWithStatistic,
        testSettings: TestSettings
    ): List<AnswerStatus> {
        // Statuses follow test.userResults, and the same index is used into mcqQuestions, so both
        // lists must line up question by question.
        return test.userResults.mapIndexed { index, userResults ->
            val hasComment = !StringUtils.isEmpty(userResults.userComment)
            // Receives the result's scores only for commented results with status fail or success
            // under setting 2, or fail under setting 3; otherwise it stays null.
            var question: Int? = null
            val q =
                if (!userResults.isQuestionAnswered()) {
                    0
                } else {
                    when (testSettings.showCorrectAnswersSetting) {
                        // For example, with setting 2, an answered question without a comment
                        // whose isCorrect is true gets -1.
                        2 -> if (hasComment) {
                            when (userResults.status) {
                                "fail" -> {
                                    question = userResults.scores
                                    -2
                                }
                                "success" -> {
                                    question = userResults.scores
                                    -1
                                }
                                else -> -4
                            }
                        } else if (mcqQuestions[index].isCorrect) {
                            -1
                        } else {
                            -2
                        }
                        // With setting 3, a correct answer without a comment gets -4, so only
                        // failures are revealed.
                        3 -> if (hasComment) {
                            if (userResults.status == "fail") {
                                question = userResults.scores
                                -2
                            } else {
                                -4
                            }
                        } else if (mcqQuestions[index].isCorrect) {
                            -4
                        } else {
                            -2
                        }
                        else -> -4
                    }
                }
            AnswerStatus(q, question)
        }
    }

    override fun onBackClick() {
        router.back()
    }

    override fun onPageChanged(question: Question<*>?, position: Int) {
        // Only 0, -1, -2 and -4 come from getAnswersStatus; the scores are passed to the view for
        // -1, -2 and -4.
        answerStatuses[position].status.let { status: Int ->
            when (status) {
                -1 -> {
                    view.showAnsweredStatus(true, answerStatuses[position].scores)
                }
                -2 -> {
                    view.showAnsweredStatus(false, answerStatuses[position].scores)
                }
                -4 -> {
                    view.showAnswered(answerStatuses[position].scores)
                }
                0 -> {
                    view.showNoAnswer()
                }
            }
        }

        super.onPageChanged(question, position)
    }

    /**
     * Review never runs in strict mode.
     */
    override fun isStrictMode(): Boolean = false

    override fun getStatusForItemOnPosition(position: Int): Int {
        return answerStatuses[position].status
    }

    /**
     * A status code plus optional scores for one question.
     */
    class AnswerStatus(val status: Int, val scores: Int?)
}
