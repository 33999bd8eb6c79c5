/*
 * Puts the KPI categories router, presenter, view and interactor together as one screen, and lets
 * a tablet host attach the listener that the presenter notifies.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.kpi.category.tablet.KpiTabletUpdateListener
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class KpiCategoriesScreen @Inject constructor(
        router: ResultsAndroidRouter,
        presenter: KpiCategoriesPresenter,
        view: KpiCategoriesView,
        interactor: KpiCategoriesInteractor
) : Screen<ResultsAndroidRouter, KpiCategoriesPresenter, KpiCategoriesView, KpiCategoriesInteractor, ScreenArguments>(presenter, view, interactor) {

    /**
     * Replaces any earlier listener, so only the last one attached gets updates.
     */
    fun addUpdateListener(listener: KpiTabletUpdateListener) {
        presenter.updateListener = listener
    }
}
