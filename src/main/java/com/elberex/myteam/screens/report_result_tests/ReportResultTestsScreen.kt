/*
 * Screen that joins the test-results presenter, pager view and interactor under the team router
 * with ReportsArguments, all supplied by injection. The presenter casts its screen to this type to
 * reach the module.
 */
package com.elberex.myteam.screens.report_result_tests

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments

import javax.inject.Inject

class ReportResultTestsScreen @Inject constructor(presenter: ReportResultTetsPresenter,
                                                  view: ReportResultTestsAndroidView,
                                                  interactor: ReportResultTestsInteractor)
    : InfinityPagerAndroidScreen<MyTeamAndroidRouter, ReportResultTetsPresenter,
        ReportResultTestsAndroidView, ReportResultTestsInteractor,
        ReportsArguments>(presenter, view, interactor)
