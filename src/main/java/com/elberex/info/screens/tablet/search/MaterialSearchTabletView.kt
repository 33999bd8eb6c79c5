/*
 * Search tablet view whose menu view is the view of the left search screen, reached by casting its
 * screen.
 */
package com.elberex.info.screens.tablet.search

import com.elberex.screens.android.screen.base.AndroidView

class MaterialSearchTabletView : SearchTabletView<MaterialSearchTabletPresenter>() {

    override fun menuView(): AndroidView<*> = (screen as MaterialSearchTabletScreen).left.view

}
