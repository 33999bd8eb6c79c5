/*
 * Fills a RecyclerView of discover cards from DiscoverData and sends taps on the whole widget to
 * the presenter under the "discover" key. createAdapter supplies the DashboardDiscoverAdapter that
 * setItems fills. Assigning its items array redraws the list.
 */
package com.elberex.core.screens.profile.progress.discover

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.dimen
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.discover.adapter.DashboardDiscoverAdapter
import com.elberex.core.view.decorators.SpaceItemDecoration
import com.elberex.core.view.results_widget.DiscoverData
import com.elberex.core.view.results_widget.Widget

class DiscoversHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<DashboardDiscoverAdapter, DiscoverData>(view, presenter) {

    init {
        // The spacing decoration is added once, when the holder is built. Adding it on every
        // refresh would stack duplicate gaps between cards.
        itemView.findViewById<RecyclerView>(R.id.list).addItemDecoration(
            SpaceItemDecoration(
                dimen(
                    R.dimen.discover_card_space
                )
            )
        )
    }

    override fun onWidgetClick() {
        // Unlike a tap on a single card in DashboardDiscoverHolder, no item id or argument is
        // passed here.
        presenter.onWidgetClick("discover", null, null)
    }

    override fun setItems(items: DiscoverData) {
        adapter.items = items.discovers
    }


    override fun createAdapter(): DashboardDiscoverAdapter {
        return DashboardDiscoverAdapter(presenter)
    }

    override fun refreshState(actualData: Widget) {
        super.refreshState(actualData)
        // Older platforms need a delayed refresh for the list to redraw its items
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The redraw is posted to the UI thread and runs 100 ms after the base refresh
            // finishes. On API 17 and newer, nothing extra happens.
            itemView.postDelayed({
                adapter.notifyDataSetChanged()
            }, 100)
        }
    }

}
