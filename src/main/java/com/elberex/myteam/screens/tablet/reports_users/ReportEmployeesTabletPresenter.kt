/*
 * Presenter for the reports-employees tablet screen; it only binds DualPanePresenter to this
 * screen's router, view, interactor and argument types.
 */
package com.elberex.myteam.screens.tablet.reports_users

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class ReportEmployeesTabletPresenter : DualPanePresenter<MyTeamAndroidRouter, ReportEmployeesTabletView, Interactor, ReportEmployeesArguments>()
