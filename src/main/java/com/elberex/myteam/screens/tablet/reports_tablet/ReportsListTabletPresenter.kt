/*
 * Presenter for the reports tablet screen; it adds nothing to DualPanePresenter and only fixes its
 * router, view, interactor and argument types.
 */
package com.elberex.myteam.screens.tablet.reports_tablet

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class ReportsListTabletPresenter : DualPanePresenter<MyTeamAndroidRouter, ReportsListTabletView, Interactor, ReportsArguments>()
