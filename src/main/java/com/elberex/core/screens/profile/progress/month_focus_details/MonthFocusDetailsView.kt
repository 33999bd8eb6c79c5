/*
 * Shows month-focus rows in a RecyclerView grid backed by a MoreGridAdapter, which receives the
 * presenter and this view. The grid has three columns on tablets and one on phones. As a scroll
 * event listener, the view turns pull-to-refresh off when scrolling starts and back on when it
 * finishes. setUpListData replaces the adapter's items, and onEmpty and onNotEmpty switch between
 * the list and the empty placeholder.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.MoreGridAdapter
import com.elberex.screens.android.screen.list.AndroidListView

import javax.inject.Inject

class MonthFocusDetailsView @Inject constructor(@IsTablet val isTablet: Boolean) :
    AndroidListView<MonthFocusDetailsPresenter, MoreGridAdapter<MonthFocusDetailsPresenter>>() ,HorizontalScrollListener.ScrollEventListener{
    override fun createAdapter(): MoreGridAdapter<MonthFocusDetailsPresenter> {
        return MoreGridAdapter(presenter, this, isTablet)
    }

    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Example: on a tablet spans is 3, so three items of view type 1 sit side by side and
        // every other item takes all 3 columns. On a phone spans is 1, so every item is full
        // width.
        val spans: Int = if (isTablet) 3 else 1
        val layoutManager = GridLayoutManager(context, spans, RecyclerView.VERTICAL, false)
        // Items of view type 1 take a single column, everything else spans the full row
        val lookup = object : GridLayoutManager.SpanSizeLookup() {
            // The cast assumes the adapter is the MoreGridAdapter from createAdapter. The lookup
            // runs on every layout pass, so getItemViewType must stay cheap.
            override fun getSpanSize(pos: Int): Int = if ((adapter as MoreGridAdapter<*>).getItemViewType(pos) == 1)
                1 else spans
        }
        layoutManager.spanSizeLookup = lookup
        return layoutManager
    }

    override fun getLayoutId(): Int = R.layout.screen_card_ds_list

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    fun setUpListData(items: List<ComponentData>) {
        (adapter as MoreGridAdapter<*>).set(items)
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        // emptyView is nullable, so a layout without one only hides the list.
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }
    fun showConnectionError() {
        // Shows the connection error message with long duration, attached to this screen's root
        // view.
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }
}
