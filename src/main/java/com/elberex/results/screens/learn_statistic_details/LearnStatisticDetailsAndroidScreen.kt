/*
 * Builds the learn statistic details screen from a presenter, view and interactor taken from the
 * application's assembly, with ResultsAndroidRouter as its router and
 * LearnStatisticDetailsArguments as its arguments.
 */
package com.elberex.results.screens.learn_statistic_details

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.Screen

/**
 * The three parts are fetched from the assembly each time this screen is constructed.
 */
class LearnStatisticDetailsAndroidScreen : Screen<ResultsAndroidRouter,
        LearnStatisticDetailsPresenter,
        LearnStatisticDetailsAndroidView,
        LearnStatisticDetailsInteractor,
        LearnStatisticDetailsArguments>(
    BaseApp.getApplication().assembly.getInstance(LearnStatisticDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(LearnStatisticDetailsAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(LearnStatisticDetailsInteractor::class.java)
)
