/*
 * Builds the reports list screen by fetching its presenter, view and interactor from the
 * application's assembly at construction time and handing them to the base Screen.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.screens.Screen

class MyTeamReportListScreen : Screen<MyTeamAndroidRouter, MyTeamReportListPresenter, MyTeamReportListView, MyTeamReportListInteractor, ReportsArguments>(
    BaseApp.getApplication().assembly.getInstance(MyTeamReportListPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(MyTeamReportListView::class.java),
    BaseApp.getApplication().assembly.getInstance(MyTeamReportListInteractor::class.java)
)
