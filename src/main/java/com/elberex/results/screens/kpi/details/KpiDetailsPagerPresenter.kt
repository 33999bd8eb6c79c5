/*
 * Drives the KPI details pager. Each time the screen is shown, it loads the KPI list on the io
 * scheduler and handles the result on the main thread. It builds one details page per KPI plus a
 * leading all-KPIs page. On the first successful load it scrolls to the KPI named in the screen
 * arguments. On error it resets the update time to 0 and shows the connection-error and empty
 * views.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.string
import com.elberex.core.di.annotations.IsTablet
import com.elberex.results.R
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class KpiDetailsPagerPresenter @Inject constructor(
        @IsTablet val isTablet: Boolean,
        val analyticService: ResultsAnalyticsService
) : Presenter<ResultsAndroidRouter, KpiDetailsPagerView, KpiDetailsPagerInteractor, KpiDetailsScreenArguments>() {

    /**
     * Cleared after the first successful load, so later reloads from showed leave the current page
     * where it is.
     */
    private var needScroll = true

    override fun showed() {
        super.showed()
        getKpiList()
    }

    fun getKpiList() {
        addDisposable(
                this.interactor.getKpiList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        .subscribe({ kpiListBean, error ->
                            if (kpiListBean != null) {
                                // Tablets hide the update time, while phones show the list's
                                // endDate.
                                if (isTablet)
                                    view.hideUpdateTime()
                                else
                                    view.showUpdateTime(kpiListBean.success.endDate)
                                val module = (screen as KpiDetailsPagerScreen).module
                                // Pages follow each KPI's order field. sortedBy is stable, so KPIs
                                // with equal order keep the order the API returned.
                                val kpiList = kpiListBean.success.kpi.sortedBy { it.order }
                                val list = kpiList.map {
                                    val screen = module.assembleScreenUnsafe(KpiDetailsScreen::class.java) as KpiDetailsScreen
                                    screen.setArguments(KpiDetailsArguments(it.name, it.id))
                                    screen
                                }.toMutableList()
                                // The all-KPIs page has a null id and is inserted at index 0, so
                                // every KPI page sits one slot after its index in kpiList.
                                val screen = module.assembleScreenUnsafe(KpiDetailsScreen::class.java) as KpiDetailsScreen
                                screen.setArguments(KpiDetailsArguments(view.context.string(R.string.common_all_text), null))
                                list.add(0, screen)
                                view.setScreens(list)
                                if (needScroll) {
                                    needScroll = false;
                                    // Example: kpiId 7 at kpiList index 2 scrolls to page 3. An id
                                    // missing from the list gives index -1 and scrolls to page 0,
                                    // the all-KPIs page.
                                    arguments.kpiId?.let {
                                        val index = kpiList.indexOfFirst { kpi -> kpi.id == it }
                                        view.scrollTo(index + 1)
                                    }
                                }
                                view.hideEmptyView()
                            } else if (error != null) {
                                view.showUpdateTime(0)
                                view.showConnectionError()
                                view.showEmptyView()
                            }
                        })
        )
    }

    fun changedKpiTab() {
        analyticService.sendKpiTabSwitchEvent()
    }

}
