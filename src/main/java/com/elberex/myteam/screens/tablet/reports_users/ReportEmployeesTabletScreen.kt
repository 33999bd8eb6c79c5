/*
 * Builds a two-pane tablet screen with the reports screen on the left and employee details on the
 * right. construct() builds both panes, passes the reports arguments to the left pane, then
 * restores expanded items, selection and list scroll state into the left pane's adapter and layout
 * manager. Arguments set after construction refresh only the left pane. Once shown, the screen
 * takes its title from the left pane's view.
 */
package com.elberex.myteam.screens.tablet.reports_users

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class ReportEmployeesTabletScreen @Inject constructor(
    presenter: ReportEmployeesTabletPresenter,
    view: ReportEmployeesTabletView,
    interactor: Interactor
) : DualPaneScreen<MyTeamAndroidRouter,
        ReportEmployeesTabletPresenter,
        ReportEmployeesTabletView,
        Interactor,
        ReportEmployeesArguments>(
    presenter, view, interactor
) {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return ReportsScreen::class.java
    }

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return EmployeeDetailsScreen::class.java
    }

    override fun setArguments(args: ReportEmployeesArguments) {
        super.setArguments(args)
        // Only the left pane receives new arguments here; the right pane is never given arguments
        // by this class.
        if (isConstructed) {
            setArgumentsToLeft(args.reportsArguments)
        }
    }

    override fun construct() {
        super.construct()
        left.construct()
        right.construct()

        if (isConstructed) {
            // The local copy lets the null check below smart-cast, since the arguments property
            // itself could change between reads.
            val arguments = arguments
            setArgumentsToLeft(arguments?.reportsArguments)
            if(arguments != null) {
                // The cast relies on the left pane being a ReportsScreen, as getLeftScreenClass
                // returns; a null view skips all restoring.
                val reportsView = (left as ReportsScreen).view
                if (reportsView != null) {
                    val adapter = reportsView.adapter
                    adapter?.setExpandedItems(arguments.expandedItems)
                    adapter?.setSelected(arguments.selectedItem)
                    // Restores the saved layout state, such as scroll position, after the adapter
                    // has its expanded and selected items.
                    reportsView.recyclerView.layoutManager?.onRestoreInstanceState(arguments.state)
                }
            }
        }
    }

    override fun showed() {
        super.showed()
        // Runs after super.showed(), so the left pane's view already exists when its title is
        // read.
        view.setTitle(left.getView().getTitle())
    }
}
