/*
 * Pairs a KPI categories pane on the left with a KPI details pane on the right. After the base
 * bind, the screen registers itself as an update listener on the left pane. A reported timestamp
 * then goes to the view's footer, and a reported KPI id becomes new arguments for the right pane.
 */
package com.elberex.results.screens.kpi.category.tablet

import com.elberex.modules.ModuleArguments
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen
import com.elberex.results.screens.kpi.details.KpiDetailsArguments
import com.elberex.results.screens.kpi.details.KpiDetailsScreen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

class KpiTabletScreen @Inject constructor(
        presenter: KpiTabletPresenter,
        view: KpiTabletView,
        interactor: KpiTabletInteractor
) : DualPaneScreen<ResultsAndroidRouter, KpiTabletPresenter, KpiTabletView, KpiTabletInteractor, ScreenArguments>(presenter, view, interactor), KpiTabletUpdateListener {

    override fun getLeftScreenClass(): Class<KpiCategoriesScreen> {
        return KpiCategoriesScreen::class.java
    }

    override fun getRightScreenClass(): Class<KpiDetailsScreen> {
        return KpiDetailsScreen::class.java
    }

    /**
     * The base bind runs before left is used. The cast to KpiCategoriesScreen matches the class
     * that getLeftScreenClass returns.
     */
    override fun bind(module: ScreenModule<ResultsAndroidRouter, out ModuleArguments>) {
        super.bind(module)
        (left as KpiCategoriesScreen).addUpdateListener(this)
    }

    override fun updateTimeMills(mills: Long) {
        view.updateFooter(mills);
    }

    /**
     * Replaces the right pane's arguments with a null title and the given id. A null kpiId is
     * passed on unchanged, which is the id the pager uses for its all-KPIs page.
     */
    override fun updateKpiId(kpiId: Int?) {
        (right as KpiDetailsScreen).setArguments(KpiDetailsArguments(null, kpiId))
    }

}
