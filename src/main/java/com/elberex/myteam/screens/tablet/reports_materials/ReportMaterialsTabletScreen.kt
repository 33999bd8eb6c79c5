/*
 * Tablet screen that puts ReportsScreen in the left pane and MaterialDetailsAndroidScreen in the
 * right. construct builds both panes, passes the reports arguments to the left one and restores
 * its expanded, selected and saved state. setArguments forwards new reports arguments to the left
 * pane only once construction has happened. When the screen is shown, the left view's title
 * becomes the container's title.
 */
package com.elberex.myteam.screens.tablet.reports_materials

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.material_details.MaterialDetailsAndroidScreen
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.myteam.screens.reports.ReportsScreenState
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ReportMaterialsTabletScreen @Inject constructor(
        presenter: ReportMaterialsTabletPresenter,
        view: ReportMaterialsTabletView,
        interactor: Interactor
) : DualPaneScreen<MyTeamAndroidRouter, ReportMaterialsTabletPresenter, ReportMaterialsTabletView, Interactor, ReportMaterialsArguments>(presenter, view, interactor) {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return ReportsScreen::class.java
    }

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return MaterialDetailsAndroidScreen::class.java
    }

    override fun setArguments(arguments: ReportMaterialsArguments) {
        super.setArguments(arguments)
        // Before construction, construct forwards the stored arguments itself, so only later calls
        // need to push them to the left pane here.
        if (isConstructed) {
            setArgumentsToLeft(arguments.reportsArguments)
        }
    }

    override fun construct() {
        super.construct()
        // Both panes are built before arguments reach the left one. The cast to ReportsScreen
        // below relies on getLeftScreenClass returning ReportsScreen.
        left.construct()
        right.construct()
        val args = arguments
        // Forwarded even when args is null, in which case null is passed. State is restored only
        // when arguments exist.
        setArgumentsToLeft(args?.reportsArguments)
        if (args != null) {
            (left as ReportsScreen).setReportsState(ReportsScreenState(args.expandedItems, args.selectedItem, args.state))
        }
    }

    override fun showed() {
        super.showed()
        (view as ReportMaterialsTabletView).title = left.getView().title
    }
}
