/*
 * Tablet view for the materials screen, built on the tablet layout.
 */
package com.elberex.learn.screens.materials.tablet

import com.elberex.learn.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView

class MaterialsAndroidTabletView : DualPaneView<MaterialsAndroidTabletPresenter>() {
    override fun getLayoutId(): Int = R.layout.screen_tablet
    override fun menuView(): AndroidView<*> {
        // The menu view comes from the right pane, and this cast requires the owning screen to be
        // a DualPaneScreen, or it throws ClassCastException.
        return (screen as DualPaneScreen<*, *, *, *, *>).right.getView()
    }
}
