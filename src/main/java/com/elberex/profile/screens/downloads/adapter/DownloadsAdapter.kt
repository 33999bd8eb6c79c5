/*
 * Adapter for the downloads screen. setItems flattens groups and their children into one list, and
 * getItemViewType picks a header or entry holder by whether a row has a ListComponent.
 * onDeleteItem turns a delete at a position into an "action_delete_item" click on the shared
 * listener.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.ViewGroup

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.profile.R
import com.elberex.profile.screens.downloads.OnDeleteItemHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DownloadsAdapter(
    private val listener: OnComponentClickListener
) : ComponentAdapter(), OnDeleteItemHolder {

    init {
        // RecyclerView only accepts this call before the adapter has observers, which is why it is
        // made here.
        setHasStableIds(true)
    }

    companion object {
        internal const val TypeGroup = 1
        internal const val TypeItem = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TypeGroup -> DownloadGroupComponentHolder(
                inflateView(parent, R.layout.item_group),
                listener
            )
            else -> DownloadComponentHolder(
                inflateView(parent, R.layout.item_download),
                listener
            )
        }
    }

    override fun onDeleteItem(position: Int) {
        // The match is on the AdapterPositionComponent value, not the list index. The first match
        // wins, and no match sends nothing.
        items
            .firstOrNull { it[AdapterPositionComponent::class.java]?.position == position }
            ?.let {
                listener.onComponentClick(it, "action_delete_item")
            }

    }

    override fun getItemViewType(position: Int): Int {
        return when {
            items[position][ListComponent::class.java] != null -> TypeGroup
            else -> TypeItem
        }
    }

    // Each group is followed by its child items in the flat list.
    override fun setItems(items: List<ComponentData>) {
        // Groups A (children a1, a2) and B (no list) become [A, a1, a2, B]. Only one level is
        // expanded, and B is typed as an item.
        super.setItems(items.flatMap { listOf(it) + (it[ListComponent::class.java]?.items ?: emptyList()) })
    }
}
