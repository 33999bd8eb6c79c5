/*
 * Shows the favorites group of the profile progress screen: a title, a list filled from
 * WidgetListComponentData, and a group click that reports the "favorites" key to the presenter.
 * createAdapter attaches an observer to the adapter, so the section's visibility follows the
 * adapter's item count after every data change.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.WidgetListComponentData

class FavoritesHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<FavoritesAdapter, WidgetListComponentData>(view, presenter) {
    override fun onWidgetClick() {
        // This is a group-level click, so it passes no item id or payload, only the section key.
        presenter.onWidgetClick("favorites", null, null)
    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.setItems(items)
    }

    override fun createAdapter(): FavoritesAdapter {
        val adapter = FavoritesAdapter(presenter)
        // Hide the whole section while the adapter has no items
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // The count is read after the change. For example, setting an empty list hides
                // both views, and a later non-empty set shows them again.
                if (adapter.itemCount == 0) {
                    title.visibility = View.GONE
                    list.visibility = View.GONE
                } else {
                    title.visibility = View.VISIBLE
                    list.visibility = View.VISIBLE
                }
            }

            // Each range callback funnels into onChanged, so partial updates re-check the count
            // too. The payload overload of AdapterDataObserver forwards here by default.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                onChanged()
            }
        })
        return adapter
    }

    private val title: TextView = view.findViewById(com.elberex.core.R.id.title)
    private val list: RecyclerView = view.findViewById(com.elberex.core.R.id.list)
}
