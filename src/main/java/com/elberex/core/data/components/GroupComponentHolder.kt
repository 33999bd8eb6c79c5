/*
 * Base holder for a component that shows a title above a nested list, horizontal by default. The
 * adapter and layout manager are created lazily and installed on the list. init forces the layout
 * manager into existence before a snap helper is attached. refreshState reads the GroupComponent:
 * the group's HeaderComponent sets or hides the title, and the group's items go to the subclass
 * through setItems. Subclasses supply the adapter, the title-click handling and the item handling.
 */
package com.elberex.core.data.components

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.view.StartSnapHelper
import com.elberex.screens.android.screen.list.ListAdapter

abstract class GroupComponentHolder<A : ListAdapter<*, *, *>>(view: View) : ComponentHolder(view) {

    protected val list: RecyclerView = view.findViewById(R.id.list)
    protected val title: TextView = view.findViewById(R.id.title)

    /**
     * On first access, createAdapter is called when the list has no adapter yet, and the result is
     * installed on the list.
     */
    protected val adapter: A by lazy {
        var newAdapter: ListAdapter<*, *, *>? = null
        if (list.adapter == null) {
            newAdapter = createAdapter()
        }
        list.adapter = newAdapter

        newAdapter as A
    }

    /**
     * On first access, createLayoutManager is called when the list has no layout manager, and the
     * result is installed on the list.
     */
    protected val layoutManager: RecyclerView.LayoutManager? by lazy {
        var manager: RecyclerView.LayoutManager? = null
        if (list.layoutManager == null) {
            manager = createLayoutManager()
        }
        list.layoutManager = manager

        manager
    }

    init {
        // A title tap passes the holder's actualData to the subclass.
        title.setOnClickListener {
            onComponentClick(actualData)
        }

        // creates the layout manager before the snap helper is attached
        layoutManager
        StartSnapHelper().attachToRecyclerView(list)
        // Nested scrolling is turned off so the inner list does not take part in the parent's
        // nested scrolling.
        list.isNestedScrollingEnabled = false
    }

    abstract fun createAdapter(): A

    abstract fun onComponentClick(item: ComponentData)

    /**
     * Horizontal and not reversed; subclasses may override this to use another orientation.
     */
    open fun createLayoutManager(): LinearLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[GroupComponent::class.java] as? GroupComponent)?.apply {
            (group.data[HeaderComponent::class.java] as? HeaderComponent)?.let {
                title.text = it.name
                title.visibility = View.VISIBLE
                // Clickable headers show the forward_gray arrow at the right; others have every
                // compound drawable cleared.
                if (it.clickable) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.forward_gray, 0)
                } else {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            } ?: apply {
                // Without a HeaderComponent the title is emptied and removed from the layout.
                title.text = ""
                title.visibility = View.GONE
            }

            setItems(items)
            // The view cache size matches the current item count, so all child views can stay
            // cached off-screen. Reading adapter here creates it lazily if needed.
            list.setItemViewCacheSize(adapter.itemCount)
        }
    }

    /**
     * Reading adapter creates it lazily when it has not been created yet.
     */
    fun isEmpty(): Boolean = adapter.itemCount == 0

    abstract fun setItems(items: List<ComponentData>)
}
