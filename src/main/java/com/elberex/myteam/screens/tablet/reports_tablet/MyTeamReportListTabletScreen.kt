/*
 * Builds the tablet reports screen as two panes, with the report list on the left and the report
 * screen on the right. On construct both panes are built, the left pane gets the stored arguments
 * and the right pane is reset with null. Later argument updates go only to the right pane, and
 * only after construction.
 */
package com.elberex.myteam.screens.tablet.reports_tablet

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.myteam.screens.reports_list.MyTeamReportListScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class MyTeamReportListTabletScreen @Inject constructor(
    presenter: ReportsListTabletPresenter,
    view: ReportsListTabletView,
    interactor: Interactor
) : DualPaneScreen<MyTeamAndroidRouter,
        ReportsListTabletPresenter,
        ReportsListTabletView,
        Interactor,
        ReportsArguments>(
    presenter, view, interactor
) {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return MyTeamReportListScreen::class.java
    }

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return ReportsScreen::class.java
    }

    override fun setArguments(args: ReportsArguments) {
        super.setArguments(args)

        // Before construction the arguments are only handed to super.setArguments, and construct()
        // later reads them back from arguments for the left pane.
        if (isConstructed) {
            setArgumentsToRight(args)
        }
    }

    override fun construct() {
        super.construct()

        left.construct()
        right.construct()

        if (isConstructed) {
            setArgumentsToLeft(arguments)
            // The right pane starts with null arguments until setArguments is called on a
            // constructed screen.
            setArgumentsToRight(null)
        }
    }

}
