/*
 * Decides what the scores screen shows for one training. refreshView loads the training named by
 * the arguments and fills the interaction section from its statistic. It fills the final-test
 * section from its final test and hides any section without scores or data. On phones the refresh
 * runs each time the screen is shown; on tablets it runs whenever arguments are set.
 */
package com.elberex.results.screens.learn_statistic_scores

import com.elberex.core.di.annotations.IsTablet
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.training.Training
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class LearnStatisticScoresPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean

) : Presenter<ResultsAndroidRouter,
        LearnStatisticScoresAndroidView,
        LearnStatisticScoresInteractor,
        LearnStatisticDetailsArguments>() {

    override fun showed() {
        // On phones every showing reloads, so returning to the screen picks up changed statistics.
        if (!isTablet) {
            refreshView()
        }
    }

    override fun setArguments(arguments: LearnStatisticDetailsArguments?) {
        // super.setArguments runs first so that refreshView reads the new arguments rather than
        // the old ones.
        super.setArguments(arguments)
        if (isTablet){
            refreshView()
        }
    }

    /**
     * Nothing is shown unless the training id is positive and the training and its statistic
     * exist; if any is null both sections keep their previous state. A missing final test or
     * test statistic hides the test section.
     */
    private fun refreshView() {
        arguments?.let {
            if (it.trainingId > 0) {
                interactor.getTraining(it.trainingId)?.let { training ->

                    training.trainingStatistic?.let { statistic ->

                        setupInteractionScores(training, statistic)

                        val finalTest = training.finalTest
                        val finalTestStatistic = finalTest?.finalTestStatistic
                        if (finalTest != null && finalTestStatistic != null) {
                            setupFinalTestScores(
                                training,
                                finalTest,
                                finalTestStatistic
                            )
                        } else {
                            view.hideTestStatistic()
                        }
                    }
                }
            }
        }
    }

    private fun setupInteractionScores(training: Training, trainingStatistic: TrainingStatistic) {
        // A training worth zero or fewer scores hides the section, so the total diagram is only
        // built with a positive max.
        if (training.scores > 0) {
            val userScores = trainingStatistic.userScores
            view.setTotalScores(training.scores)
            view.setUserScores(userScores)
            view.setUpTotalDiagram(training.scores, userScores)
            view.showInteractionScores()
        } else {
            view.hideInteractionScores()
        }
    }

    private fun setupFinalTestScores(
        training: Training,
        finalTest: FinalTest,
        finalTestStatistic: FinalTestStatistic
    ) {
        // Even when the test and its statistic exist, this flag can still hide the test section.
        if (training.isHasFinalTestAndQuestions) {
            // Max test score is the question count times the per-question scores: 10 questions
            // worth 5 each give 50.
            val testMaxScores = finalTest.questions.size * finalTest.scores
            view.setTotalTestScores(testMaxScores)
            view.setUserTestScores(finalTestStatistic.userScores)
            view.setUpTestDiagram(testMaxScores.toFloat(), finalTestStatistic.userScores.toFloat())
            view.showTestStatistic()
        } else {
            view.hideTestStatistic()
        }
    }
}
