/*
 * Dual-pane view whose menu is the left screen's view, reached by casting the owning screen to a
 * DualPaneScreen of any type parameters.
 */
package com.elberex.myteam.screens.tablet.reports_materials

import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.types.base.presenter.Presenter

class ReportMaterialsTabletView : DualPaneView<ReportMaterialsTabletPresenter>() {
    override fun menuView(): AndroidView<out Presenter<*, *, *, *>> = (screen as DualPaneScreen<*, *, *, *, *>).left.getView()
}
