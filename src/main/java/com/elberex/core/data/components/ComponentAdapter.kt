/*
 * Keeps a list adapter's ComponentData items in its own mutable list and tracks one selected item.
 * setItems and addItems copy items in, reapply the remembered selection and refresh the whole
 * list. onBindViewHolder keeps each item's AdapterPositionComponent in step with the bound
 * position. It also marks the view selected when the item carries IsSelectedComponent. setSelected
 * moves that marker from the old item to the new one and refreshes both rows.
 */
package com.elberex.core.data.components

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class ComponentAdapter :
    ListAdapter<Presenter<*, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>>(
        emptyPresenter
    ) {
    /**
     * Kept across setItems, so a reloaded list restores the selection when an equal item
     * reappears.
     */
    private var lastSelectedComponent: ComponentData? = null
    protected val items = mutableListOf<ComponentData>()

    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount() = items.size

    open fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        // Positions are stamped up front only on full replacement. Appended items get theirs later
        // in onBindViewHolder.
        items.forEachIndexed { index, componentData ->
            componentData += AdapterPositionComponent(
                position = index
            )
        }
        items.firstOrNull { it == lastSelectedComponent }?.let { setSelected(it) }
        notifyDataSetChanged()
    }

    open fun addItems(items: List<ComponentData>) {
        this.items.addAll(items)
        items.firstOrNull { it == lastSelectedComponent }?.let { setSelected(it) }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        val component = items[position]
        // Reuses an existing position component and adds one only when it is missing, so
        // notifyItemChanged(item) can find the row later.
        component.get<AdapterPositionComponent>()?.let {
            it.position = position
        } ?: kotlin.run {
            component += AdapterPositionComponent(
                position = position
            )
        }
        holder.itemView.isSelected = component.get<IsSelectedComponent>() != null

        super.onBindViewHolder(holder, position)
    }

    /**
     * Passing null just clears the current selection.
     */
    open fun setSelected(item: ComponentData?) {
        lastSelectedComponent?.run {
            minusAssign(IsSelectedComponent::class.java)
            refreshItem(this)
        }
        item?.run {
            plusAssign(IsSelectedComponent)
            refreshItem(this)
        }
        lastSelectedComponent = item
    }

    /**
     * Finds the row by equality in the list rather than by a stamped position, and ignores items
     * that are not in the list.
     */
    protected fun refreshItem(item: ComponentData) {
        val index = items.indexOf(item)
        if (index == -1) return

        notifyItemChanged(index)
    }

    fun notifyItemChanged(item: ComponentData) {
        item.get<AdapterPositionComponent>()?.let {
            notifyItemChanged(it.position)
        }
    }
}
