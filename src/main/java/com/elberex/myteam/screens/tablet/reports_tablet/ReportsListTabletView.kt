/*
 * View for the reports tablet screen; its options menu comes from the right pane's view and its
 * title from a string resource.
 */
package com.elberex.myteam.screens.tablet.reports_tablet

import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.types.base.presenter.Presenter

class ReportsListTabletView : DualPaneView<ReportsListTabletPresenter>() {

    override fun menuView(): AndroidView<out Presenter<*, *, *, *>> {
        // The cast expects the owning screen to be a DualPaneScreen; any other screen type throws
        // ClassCastException here.
        return (screen as DualPaneScreen<*, *, *, *, *>).right.getView()
    }

    override fun getTitle(): String {
        return context.getString(R.string.myteam_reports_title_text)
    }

}
