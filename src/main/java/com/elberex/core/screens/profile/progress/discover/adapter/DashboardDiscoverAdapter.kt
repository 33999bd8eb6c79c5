/*
 * Backs the discover list with a plain array. Each row inflates item_dashboard_discover into a
 * DashboardDiscoverHolder that shares the adapter's presenter.
 */
package com.elberex.core.screens.profile.progress.discover.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Discover
import com.elberex.screens.android.screen.list.ListAdapter

class DashboardDiscoverAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Discover, DashboardDiscoverHolder>(presenter) {

    var items: Array<Discover> = emptyArray()
        set(value) {
            field = value
            // There is no diffing, so every row is rebound. The default empty array gives zero
            // rows.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): DashboardDiscoverHolder {
        val view = inflateView(parent, R.layout.item_dashboard_discover)
        return DashboardDiscoverHolder(view, presenter)
    }

    /**
     * The array is indexed directly, so position must be below getItemCount.
     */
    override fun getItem(position: Int): Discover = items[position]

    override fun getItemCount(): Int = items.size

}
