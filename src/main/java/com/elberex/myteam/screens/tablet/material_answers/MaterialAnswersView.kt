/*
 * Dual-pane view whose menu is the left screen's view of the owning MaterialAnswersScreen. As the
 * empty listener, it hides the right pane's container while the list is empty and shows it again
 * once the list has items.
 */
package com.elberex.myteam.screens.tablet.material_answers

import android.view.View
import android.view.ViewGroup
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.elberex.screens.types.base.presenter.Presenter

class MaterialAnswersView : DualPaneView<MaterialAnswersPresenter>(), OnEmptyListener {

    private var rightContainer: ViewGroup? = null

    override fun bindView(rootView: View?) {
        super.bindView(rootView)

        // findViewById gives null when rootView is null or has no screen_right, and the empty
        // callbacks then have no effect.
        rightContainer = rootView?.findViewById(R.id.screen_right)
    }

    override fun menuView(): AndroidView<out Presenter<*, *, *, *>> = (screen as MaterialAnswersScreen).left.getView()

    override fun onEmpty() {
        rightContainer?.visibility = View.GONE
    }

    override fun onNotEmpty() {
        rightContainer?.visibility = View.VISIBLE
    }
}
