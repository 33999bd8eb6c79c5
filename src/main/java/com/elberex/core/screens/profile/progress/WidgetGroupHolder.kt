/*
 * Base for a titled widget holding a horizontally snapping list. Subclasses give the adapter, the
 * title click action and how widget data reaches the adapter; refreshState feeds that data through
 * setItems, then sets the title.
 */
package com.elberex.core.screens.profile.progress

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.StartSnapHelper
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import android.view.View

abstract class WidgetGroupHolder<A : ListAdapter<*, *, *>, D : WidgetData>(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        itemView.findViewById<TextView>(R.id.title).setOnClickListener {
            onWidgetClick()
        }
        itemView.findViewById<RecyclerView>(R.id.list).also {
            StartSnapHelper().attachToRecyclerView(it)
            // The inner list takes no part in nested scrolling with the enclosing screen list.
            it.isNestedScrollingEnabled = false
            it.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }
    }

    override fun refreshState(actualData: Widget) {
        setItems(actualData.data as D)
        itemView.findViewById<TextView>(R.id.title).text = actualData.name
        // Cache size equals the item count, so with 6 items all 6 child views stay cached and
        // scrolling back does not rebind them.
        itemView.findViewById<RecyclerView>(R.id.list).setItemViewCacheSize(adapter.itemCount)
    }

    /**
     * Built on first read by createAdapter and attached to the list; the same adapter then serves
     * every later bind of this holder.
     */
    protected val adapter by lazy {
        itemView.findViewById<RecyclerView>(R.id.list)
                .run {
                    val created = if (adapter == null) createAdapter() else null
                    adapter = created
                    created as A
                }
    }

    abstract fun createAdapter(): A
    abstract fun onWidgetClick()
    abstract fun setItems(items: D)

}
