/*
 * List adapter for single or multiple choice. Its type picks either radio-button or checkbox
 * holders for every row, and both kinds report through listenerChangeSelected. That callback
 * updates the items, then calls listenerComponents. When expandable, setItems keeps the full list
 * in cacheItems but shows only the first minVisible entries. toggleExpand then appends or trims
 * the rest and tells expandListener the new state.
 */
package com.elberex.tasks.screens.common

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.views.checkbox
import com.elberex.viewdsl.views.radiobutton
import android.view.View

class ChooserAdapter(
    val type: Int,
    listenerComponents: () -> Unit = {},
    private val isExpandable: Boolean = false,
    private val minVisible: Int = 3,
    private var expandListener: ((Boolean) -> Unit)? = null
) : ComponentAdapter() {
    // Kept across setItems, so replacing the items keeps the current expanded or collapsed view.
    var isExpand: Boolean = false
    // Filled only when isExpandable; it is the source that toggleExpand appends from.
    private val cacheItems: MutableList<ComponentData> = mutableListOf()

    override fun setItems(items: List<ComponentData>) {
        val itemsToSet = if (isExpandable) {
            cacheItems.clear()
            cacheItems.addAll(items)
            // expandListener learns the current state each time the items are replaced.
            expandListener?.invoke(isExpand)
            // With 5 items and minVisible 3, a collapsed list shows items 0–2.
            if (isExpand) cacheItems else cacheItems.take(minVisible)
        } else {
            items
        }
        super.setItems(itemsToSet)
    }

    fun toggleExpand() {
        isExpand = !isExpand
        if (isExpand) {
            // Capped at the cache size; for example, 5 cached items give start 3 and insert 2 rows
            // at positions 3 and 4.
            val start = minVisible.coerceAtMost(cacheItems.size)
            items.addAll(cacheItems.subList(start, cacheItems.size))
            notifyItemRangeInserted(start, cacheItems.size - start)
        } else {
            val sizeDiff = items.size - minVisible
            // Keeps only the first minVisible entries, by their position in items.
            items.removeAll {
                items.indexOf(it) > minVisible - 1
            }
            notifyItemRangeRemoved(minVisible, sizeDiff)
        }
        expandListener?.invoke(isExpand)
    }

    companion object {
        const val TYPE_ONE_CHOICE = 0
        const val TYPE_MULTIPLE_CHOICE = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Chosen by the adapter's own type, not the per-row type parameter; any value other than
        // TYPE_ONE_CHOICE gets a checkbox.
        return when (this.type) {
            TYPE_ONE_CHOICE -> RadiobuttonViewHolder(parent
                .frame {
                    radiobutton()
                }, listenerChangeSelected)
            else -> CheckboxViewHolder(parent
                .frame {
                    checkbox()
                }, listenerChangeSelected)
        }
    }

    private val listenerChangeSelected: (ComponentData) -> Unit = { data ->
        when (type) {
            TYPE_MULTIPLE_CHOICE -> {
                // The checkbox holder has already updated the item's checked component, so only
                // that row needs a refresh.
                this@ChooserAdapter.notifyItemChanged(data)
                listenerComponents()
            }
            else -> {
                // Single choice: every checked item is cleared first, so at most one item ends up
                // checked.
                items.forEach { itemData ->
                    if (itemData.data[IsCheckedComponent::class.java] is IsCheckedComponent) {
                        itemData -= IsCheckedComponent
                        refreshItem(itemData)
                    }
                }

                // Matched by equality; if data is not in items, nothing is left checked.
                items.firstOrNull { it == data }?.let { itemData ->
                    with(itemData) { +IsCheckedComponent }
                    refreshItem(itemData)
                }
                listenerComponents()
            }
        }
    }
}
