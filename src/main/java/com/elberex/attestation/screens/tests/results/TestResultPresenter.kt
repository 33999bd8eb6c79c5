/*
 * Fills the test result screen once its view is created, using the test and statistic loaded by
 * the id in the arguments. Open-question results get a thank-you text with no details or retry.
 * Other results get their retry, details, score and pass or fail text from settings. Settings are
 * built by merging the test's own settings into the provider's settings. The presenter also
 * reports time-over, shows a sync notice when offline, and routes the four click handlers to
 * details, a new attempt, home or test details.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class TestResultPresenter @Inject constructor(private val analyticService: AttestationAnalyticService,
                                              private val timeHandler: TimeHandler,
                                              private val settingsProvider: TestSettingsProvider,
                                              private val networkStateProvider: NetworkStateProvider) :
        Presenter<AttestationAndroidRouter, TestResultAndroidView, TestResultInteractor, TestResultArguments>() {

    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        val id = arguments.id
        val statistic = interactor.getTestStatistic(id)
        val test = interactor.getTest(id)
        // A result counts as an open question when any last answer has a non-empty user comment.
        val isOpenQuestion = statistic.lastUserResults.firstOrNull { !it.userComment.isNullOrEmpty() } != null
        val scoresByQuestion = statistic.lastUserResults.size
        val userScore = statistic.lastUserScores
        // Divides by the number of answered questions, so zero answers leaves percent undefined.
        // The score is multiplied by 100 before dividing, so integer division keeps the percent;
        // for example 3 * 100 / 4 gives 75.
        val percent = (userScore * 100 / test.scores) / scoresByQuestion
        val userId = interactor.userId
        if (isOpenQuestion) {
            view.showOpenQuestionResultText()
            view.setThanksResult()
            view.hideDetails()
            view.hideAgain()
        } else {
            // Retry is hidden once the current turn reaches the allowed turn count, so with 3
            // turns and turn 3 done it disappears.
            if (statistic.currentTurn >= test.turnsCount) {
                view.hideAgain()
            } else {
                view.showAgain()
            }
            // Each call merges the test's own settings into the provider's shared settings.
            val settings = settingsProvider.settings.merge(test.testSettings)
            if (settings.allowSeeDetails) {
                view.showDetails()
            } else {
                view.hideDetails()
            }
            // resultValue: 1 - percent, 2 - scores
            when (settings.resultValue) {
                1 -> view.setPercentResult(percent)
                2 -> view.setPointResult(statistic.lastUserScores)
                else -> view.hidePoints()
            }
            if (settings.showResultText) {
                when (settings.resultValue) {
                    1 -> view.showPercent(settings.percentGood)
                    2 -> view.showPoints(test.maxScores)
                }
                when {
                    percent == 100 -> view.showResultText(settings.testPerfect, test.turnsCountTest, statistic.currentTurn)
                    percent >= settings.percentGood -> view.showResultText(settings.testPassed, test.turnsCountTest, statistic.currentTurn)
                    else -> {
                        // Only a failed result reports a negative event to the rate-app service.
                        rateAppService.onNegativeEvent()
                        view.showResultText(settings.testFailed, test.turnsCountTest, statistic.currentTurn)
                    }
                }
            } else {
                view.hideResultText()
            }
        }
        if (arguments.isTimeOver) {
            analyticService.sendTestTimeLeftEvent()
            view.showTimeOverText()
        } else {
            view.hideTimeOverText()
        }
        // The date shown is the time handler's current time, formatted when the screen is created.
        view.setLastCompleteDateAndUserId(userId, timeHandler.getFormattedDate(timeHandler.time))
        // The sync notice appears only when there is no connection, and its wording depends on the
        // open-question case.
        if(!networkStateProvider.isConnected()) {
            if(isOpenQuestion) {
                view.showOpenQuestionSyncText()
            } else {
                view.showSyncText()
            }
        }
    }

    fun onDetailsClick() {
        router.startTestFinalDetailsScreen(arguments.id, false)
    }

    fun onAgainClick() {
        val id = arguments.id
        val statistic = interactor.getTestStatistic(id)
        val test = interactor.getTest(id)
        // Turns are checked again here, so a click never starts a new attempt once all turns are
        // used.
        if (statistic.currentTurn < test.turnsCount) {
            router.startTestProcessScreen(id)
        }
    }

    fun onEndClick() {
        router.goBackToHome()
    }

    fun onLinkClick() {
        router.goBackToTestDetails()
    }
}
