/*
 * Builds the pages of the test-results pager. On view creation and on each sync, the presenter
 * assembles two report screens, hands them to the view, then scrolls to the page that matches the
 * incoming id.
 */
package com.elberex.myteam.screens.report_result_tests

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter

class ReportResultTetsPresenter : Presenter<MyTeamAndroidRouter, ReportResultTestsAndroidView,
        ReportResultTestsInteractor, ReportsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        getResultTests()
    }

    // Листаем на вкладку, соответствующую переданному id (7 - первая, 8 - вторая)
    fun getResultTests() {
        // The cast assumes this presenter runs inside ReportResultTestsScreen, whose module
        // creates the child screens.
        val module = (getScreen() as ReportResultTestsScreen).getModule()
        val list = mutableListOf<Screen<*, *, *, *, *>>()
        (module.assembleScreenUnsafe(ReportsScreen::class.java) as ReportsScreen)
                .apply { setArguments(ReportsArguments(7, this@ReportResultTetsPresenter.arguments.managerId)) }
                .run { list.add(this) }
        (module.assembleScreenUnsafe(ReportsScreen::class.java) as ReportsScreen)
                .apply { setArguments(ReportsArguments(8, this@ReportResultTetsPresenter.arguments.managerId)) }
                .run { list.add(this) }
        view.setScreens(list)
        arguments?.id?.let { id ->
            val page = when (id) {
                // An id of 7 opens page 0 and 8 opens page 1; any other id falls back to page 0,
                // and a null id or null arguments skips scrolling.
                7 -> 0
                8 -> 1
                else -> 0
            }
            view.scrollTo(page)
        }
    }
}
