/*
 * Wires the KPI details presenter, view and interactor into a screen.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class KpiDetailsScreen @Inject constructor(
        presenter: KpiDetailsPresenter,
        view: KpiDetailsView,
        interactor: KpiDetailsInteractor
) : Screen<ResultsAndroidRouter, KpiDetailsPresenter, KpiDetailsView, KpiDetailsInteractor, KpiDetailsArguments>(
        presenter, view, interactor
) {
    /**
     * Cancels the presenter's pending requests before the base class decides on going back.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return super.canGoBack()
    }
}
