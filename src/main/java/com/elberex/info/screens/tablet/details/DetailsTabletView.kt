/*
 * Dual-pane view for the details tablet screen. It takes its menu view and its title from the left
 * sub-screen, and it hides or shows the right pane when the list reports that it became empty or
 * not empty.
 */
package com.elberex.info.screens.tablet.details

import android.view.View
import android.view.ViewGroup
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.android.screen.list.OnEmptyListener

class DetailsTabletView : DualPaneView<DetailsTabletPresenter>(), OnEmptyListener {

    /**
     * Looked up from root on first use rather than at construction.
     */
    private val rightContainer: ViewGroup by lazy {
        root.findViewById<ViewGroup>(R.id.screen_right)
    }

    /**
     * The cast holds only while this view belongs to a DetailsTabletScreen. Any other screen type
     * throws ClassCastException.
     */
    override fun menuView(): AndroidView<*> = (screen as DetailsTabletScreen).left.view

    override fun getTitle(): String {
        val leftScreen = (screen as DetailsTabletScreen).left
        return leftScreen.presenter.getTitle()
    }

    override fun onEmpty() {
        rightContainer.visibility = View.GONE
    }

    override fun onNotEmpty() {
        rightContainer.visibility = View.VISIBLE
    }

}
