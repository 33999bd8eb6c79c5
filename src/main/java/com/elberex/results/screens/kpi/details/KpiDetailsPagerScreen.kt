/*
 * Wires the KPI details pager presenter, view and interactor into an InfinityPagerAndroidScreen.
 * The presenter casts its screen to this type to reach the module that assembles each details
 * page.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.results.ResultsAndroidRouter

import javax.inject.Inject

class KpiDetailsPagerScreen @Inject constructor(
        presenter: KpiDetailsPagerPresenter,
        view: KpiDetailsPagerView,
        interactor: KpiDetailsPagerInteractor
) : InfinityPagerAndroidScreen<
        ResultsAndroidRouter,
        KpiDetailsPagerPresenter,
        KpiDetailsPagerView,
        KpiDetailsPagerInteractor,
        KpiDetailsScreenArguments>(presenter, view, interactor)
