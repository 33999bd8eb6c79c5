/*
 * Dual-pane presenter with no logic of its own. It exists to bind ReportMaterialsTabletView and
 * ReportMaterialsArguments to the dual-pane base.
 */
package com.elberex.myteam.screens.tablet.reports_materials

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class ReportMaterialsTabletPresenter : DualPanePresenter<MyTeamAndroidRouter, ReportMaterialsTabletView, Interactor, ReportMaterialsArguments>()
