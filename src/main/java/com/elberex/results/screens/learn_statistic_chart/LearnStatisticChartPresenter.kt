/*
 * Loads a training's statistic and passes its day and week time lists to the chart view. Phones
 * refresh when the screen is shown; tablets refresh when arguments are set. Each device type
 * therefore refreshes from only one of these two entry points.
 */
package com.elberex.results.screens.learn_statistic_chart

import com.elberex.core.di.annotations.IsTablet
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class LearnStatisticChartPresenter @Inject constructor(
        @IsTablet private val isTablet: Boolean
) : Presenter<ResultsAndroidRouter, LearnStatisticChartAndroidView, LearnStatisticChartInteractor,
        LearnStatisticDetailsArguments>() {


    override fun showed() {
        if(isTablet) return
        refreshView()
    }

    override fun setArguments(arguments: LearnStatisticDetailsArguments?) {
        super.setArguments(arguments)
        if (isTablet) {
            refreshView()
        }
    }

    private fun refreshView() {
        // Missing arguments or an id of zero or less skip loading, so the view keeps whatever it
        // showed before.
        val id = arguments?.trainingId ?: 0
        if (id > 0) {
            val statistic = interactor.getTrainingStatistic(id)
            view.initDates(statistic.dayTime, statistic.weekTime)
        }
    }
}
