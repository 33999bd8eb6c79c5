/*
 * Presenter for the tablet KPI dual-pane screen. It only fixes its router, view, interactor and
 * argument types, and takes all behaviour from DualPanePresenter.
 */
package com.elberex.results.screens.kpi.category.tablet

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter

class KpiTabletPresenter : DualPanePresenter<ResultsAndroidRouter, KpiTabletView, KpiTabletInteractor, ScreenArguments>()
