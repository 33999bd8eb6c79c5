/*
 * Binds the reports presenter, view and interactor into one screen. It exposes the view's state so
 * it can be read, restored or have its selection cleared.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class ReportsScreen @Inject constructor(
    presenter: ReportsPresenter,
    view: ReportsAndroidView,
    interactor: ReportsInteractor
) : Screen<MyTeamAndroidRouter, ReportsPresenter, ReportsAndroidView, ReportsInteractor, ReportsArguments>(presenter, view, interactor) {

    fun getReportsData(): ReportsScreenState = view.getReportsViewData()

    fun dropselectedItem() {
        view.dropSelectedItem()
    }

    fun setReportsState(state: ReportsScreenState) {
        view.setState(state)
    }
}
