/*
 * Builds the scores statistic screen by taking its presenter, view and interactor from the
 * application assembly and passing them to the generic Screen base, which is typed to the results
 * router and LearnStatisticDetailsArguments.
 */
package com.elberex.results.screens.learn_statistic_scores

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.Screen

class LearnStatisticScoresAndroidScreen :
    Screen<ResultsAndroidRouter,
            LearnStatisticScoresPresenter,
            LearnStatisticScoresAndroidView,
            LearnStatisticScoresInteractor,
            LearnStatisticDetailsArguments>(
        BaseApp.getApplication().assembly.getInstance(LearnStatisticScoresPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(LearnStatisticScoresAndroidView::class.java),
        BaseApp.getApplication().assembly.getInstance(LearnStatisticScoresInteractor::class.java)
    )
