/*
 * Builds the learn statistic chart screen by taking its presenter, view and interactor from the
 * application's assembly. It hands them to the generic Screen base, which is typed with the
 * results router and the statistic details arguments.
 */
package com.elberex.results.screens.learn_statistic_chart

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.Screen

class LearnStatisticChartAndroidScreen :
    Screen<ResultsAndroidRouter, LearnStatisticChartPresenter, LearnStatisticChartAndroidView, LearnStatisticChartInteractor,
            LearnStatisticDetailsArguments>(

        BaseApp.getApplication().assembly
            .getInstance(LearnStatisticChartPresenter::class.java),
        BaseApp.getApplication().assembly
            .getInstance(LearnStatisticChartAndroidView::class.java),
        BaseApp.getApplication().assembly
            .getInstance(LearnStatisticChartInteractor::class.java)
    ) {
}
