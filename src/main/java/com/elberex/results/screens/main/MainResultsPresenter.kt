/*
 * Presenter for the results pager. It records when its view has been created and only then turns
 * the tab name in incoming arguments into a tab switch. It also sends an analytics event when the
 * view reports that the KPI page was selected.
 */
package com.elberex.results.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class MainResultsPresenter @Inject constructor(val analyticsService: ResultsAnalyticsService) : Presenter<ResultsAndroidRouter, MainResultsView, MainResultsInteractor, MainResultsScreenArguments>() {

    /**
     * Set once the view exists; it guards the tab switch in setArguments.
     */
    private var viewCreated = false

    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    override fun viewCreated() {
        super.viewCreated()
        viewCreated = true
    }

    override fun setArguments(arguments: MainResultsScreenArguments?) {
        super.setArguments(arguments)
        // Arguments that arrive before the view exists select no tab, and only later calls move
        // the pager.
        if (!viewCreated) {
            return
        }

        arguments?.let { args ->
            args.tab?.let { view.showTabFromString(it) }
        }
    }

    /**
     * Called by the view from onPageSelected whenever the selected page is the KPI page.
     */
    fun kpiTabSelected() {
        analyticsService.sendKpiOpenEvent()
    }
}
