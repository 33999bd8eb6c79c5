/*
 * Wires the time-statistics screen together: the base Screen receives the presenter, view and
 * interactor, each fetched by class from the application's assembly, and is typed with the results
 * router and the shared learn-statistic details arguments.
 */
package com.elberex.results.screens.learn_statistic_time

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.Screen

class LearnStatisticTimeAndroidScreen :
        Screen<ResultsAndroidRouter, LearnStatisticTimePresenter, LearnStatisticTimeAndroidView, LearnStatisticTimeInteractor, LearnStatisticDetailsArguments>(
                BaseApp.getApplication().assembly.getInstance(LearnStatisticTimePresenter::class.java),
                BaseApp.getApplication().assembly.getInstance(LearnStatisticTimeAndroidView::class.java),
                BaseApp.getApplication().assembly.getInstance(LearnStatisticTimeInteractor::class.java)
        ) {

}
