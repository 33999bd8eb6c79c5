/*
 * Inflates the two-pane events layout and shows or hides its right pane and divider on empty and
 * non-empty signals. The title and menu view come from the owning screen.
 */
package com.elberex.events.screens.events

import android.view.View
import android.widget.FrameLayout
import com.elberex.events.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.elberex.screens.types.base.presenter.Presenter

open class EventsTabletView : DualPaneView<EventsTabletPresenter>(), OnEmptyListener {
    override fun menuView(): AndroidView<out Presenter<*, *, *, *>> =
        (screen as DualPaneScreen<*, *, *, *, *>).left.getView()

    override fun getTitle(): String =
        (screen as EventsTabletScreen).getTitle()

    override fun getLayoutId(): Int =
        R.layout.screen_events_dualpane

    override fun onEmpty() {
        // GONE removes the right pane and divider from layout, not just from sight; the ids must
        // exist in screen_events_dualpane, because findViewById runs on every call.
        root.findViewById<FrameLayout>(R.id.screen_right).visibility = View.GONE
        root.findViewById<View>(R.id.divider).visibility = View.GONE
    }

    override fun onNotEmpty() {
        root.findViewById<FrameLayout>(R.id.screen_right).visibility = View.VISIBLE
        root.findViewById<View>(R.id.divider).visibility = View.VISIBLE
    }
}
