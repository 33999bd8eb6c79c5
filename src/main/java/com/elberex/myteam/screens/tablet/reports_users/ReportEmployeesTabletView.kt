/*
 * View for the reports-employees tablet screen; its options menu comes from the left pane's view,
 * and menu item selection is passed straight to the base class.
 */
package com.elberex.myteam.screens.tablet.reports_users

import android.view.MenuItem

import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.types.base.presenter.Presenter

class ReportEmployeesTabletView : DualPaneView<ReportEmployeesTabletPresenter>() {

    override fun menuView(): AndroidView<out Presenter<*, *, *, *>> {
        // The cast expects the owning screen to be a DualPaneScreen; any other type throws
        // ClassCastException.
        return (screen as DualPaneScreen<*, *, *, *, *>).left.getView()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return super.onMenuItemSelected(menuItem)
    }

}
