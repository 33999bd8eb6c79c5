/*
 * List view for the More screen. It shows component data through a grid adapter and switches to a
 * placeholder layout when the list is empty. It also pauses refresh while a horizontal scroll is
 * running.
 */
package com.elberex.learn.screens.morescreen

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.MoreGridAdapter
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.AndroidListView

import javax.inject.Inject

class MoreAndroidView @Inject private constructor(
        @IsTablet
        private val isTablet: Boolean
) : AndroidListView<MorePresenter, MoreGridAdapter<MorePresenter>>(), HorizontalScrollListener.ScrollEventListener {

    override fun getEmptyViewLayoutId() = R.layout.learn_placeholder
    override fun getLayoutId() = R.layout.screen_card_ds_list

    override fun createAdapter() = MoreGridAdapter(presenter, this, isTablet)

    /**
     * Refresh is turned off when a horizontal scroll starts and back on when it finishes, so a
     * sideways swipe is not also handled as a refresh.
     */
    override fun onStartScrolling() = disableRefresh()

    override fun onFinishScroll() = this@MoreAndroidView.enableRefresh()

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Tablets get three columns and phones one. For example, on a tablet an item of view type
        // 1 takes one of the three cells and any other item spans all three.
        val gridCount = if (isTablet) 3 else 1
        return GridLayoutManager(context, gridCount, RecyclerView.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Items of view type 1 take a single cell, all others span the whole row
                override fun getSpanSize(pos: Int) = if (adapter.getItemViewType(pos) != 1) gridCount else 1
            }
        }
    }

    override fun isSwipeEnabled() = true

    fun setUpListData(trainings: List<ComponentData>) = getAdapter().set(trainings)

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    /**
     * Shows the internet connection error text on the root view as a long notification.
     */
    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
