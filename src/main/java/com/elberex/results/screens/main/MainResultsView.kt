/*
 * Pager view for the results screen. It supplies the title, checks each newly selected page for
 * the KPI screen and reports it to the presenter. It can also move the pager by index or by a tab
 * name resolved through MainResultScreen.
 */
package com.elberex.results.screens.main

import com.elberex.core.moduleTitle
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.core.screens.PagerAndroidView
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen
import com.elberex.results.screens.kpi.category.tablet.KpiTabletScreen
import javax.inject.Inject

class MainResultsView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : PagerAndroidView<MainResultsPresenter>() {
    override fun getTitle(): String = moduleTitle

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val screen = if (isTablet) {
            (this.screen as PagerAndroidScreen<*, *, *, *, *>).getScreens()[position]
        } else {
            (this.screen as PagerAndroidScreen<*, *, *, *, *>).getScreens()[position]
        }

        // The KPI page class depends on the form factor, so this check must use the same class
        // MainResultScreen chose for this device.
        val isKpi = if (isTablet) {
            screen is KpiTabletScreen
        } else {
            screen is KpiCategoriesScreen
        }
        if (isKpi) {
            presenter.kpiTabSelected()
        }
    }

    fun showTab(index: Int) {
        pagerView.currentItem = index
    }

    fun showTabFromString(tab: String) {
        if (screen is MainResultScreen) {
            // A tab name that is unknown, or whose module is disabled, falls back to index 0, the
            // learning page.
            showTab((screen as MainResultScreen).tabStringToScreenIndex[tab] ?: 0)
        }
    }

    fun showKpiTab() {
        // This does nothing when the adapter has no pages; otherwise it jumps to the second page
        // without animation.
        if (pagerAdapter.count > 0) {
            pagerView.setCurrentItem(1, false)
        }
    }
}
