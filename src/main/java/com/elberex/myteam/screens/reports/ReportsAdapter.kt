/*
 * Expandable list adapter for report components that also serves a sticky-header decoration. Each
 * row's view type comes from which component classes its data map holds. Header rows start groups
 * that can be expanded or collapsed, and the decoration asks this adapter where each row's header
 * is. One item can be marked selected, and changing it refreshes only the old and new rows.
 * setData replaces the whole group map and redraws everything.
 */
package com.elberex.myteam.screens.reports

import android.view.ViewGroup

import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class ReportsAdapter(val listener: OnExpandClick,
                     val componentClickListener: ComponentClickListener) :
        ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(emptyPresenter),
        StickHeaderItemDecoration.StickyHeaderInterface {


    /**
     * Groups keyed by header component, each mapped to its child rows; setData copies the entries
     * in, so later changes to the caller's map do not reach it.
     */
    private val mData = mutableMapOf<ComponentData, List<ComponentData>>()
    private var parent: ViewGroup? = null

    /**
     * The single highlighted item, or null; rows are compared to it by equality when bound.
     */
    private var selected: ComponentData? = null

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        val TYPE_HEADER = 0
        var TYPE_ARC = 1
            private set
        var TYPE_MATERIAL = 2
            private set
        var TYPE_EMPTY = 3
            private set
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int,
                                    presenter: Presenter<*, *, *, *>): ExpandableViewHolder<Presenter<*, *, *, *>> {
        this.parent = parent
        // Any type other than header, arc or empty, including TYPE_MATERIAL, gets the material
        // holder.
        return when {
            viewType == TYPE_HEADER -> {
                //Заголовок списка. Например: Средний %, статус @
                val view = inflateView(parent, R.layout.item_header_component_view)
                // Headers get the expand listener so that taps can toggle their group.
                ReportsHeaderHolder(view, listener)
            }
            //Суммированный % выполнения
            viewType == TYPE_ARC -> {
                //Суммированный % выполнения
                val view = inflateView(parent, R.layout.item_arc_result)
                ReportsArcSectorHolder(view)
            }
            //Нет данных
            viewType == TYPE_EMPTY -> {
                val view = inflateView(parent, R.layout.item_empty_component)
                ReportsEmptyHolder(view)
            }
            else -> {
                //Компонент материала. Растягиваемый, в зависимости от контента
                val view = inflateView(parent, R.layout.item_material_list_component)
                ReportsMaterialHolder(view, componentClickListener)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val data = (getItem(position) as ComponentData).data
        // The checks run in order, so an item holding both an arc and a group component is drawn
        // as an arc; only items with none of the three become material rows.
        return if (data[ArcSectorComponent::class.java] is ArcSectorComponent) {
            TYPE_ARC
        } else if (data[EmptyComponent::class.java] is EmptyComponent) {
            TYPE_EMPTY
        } else if (data[IsGroupComponent::class.java] is IsGroupComponent) {
            TYPE_HEADER
        } else {
            TYPE_MATERIAL
        }
    }

    /**
     * Walks backward from the item to the nearest header at or above it; with headers at 0 and 5,
     * item 7 gives 5 and item 3 gives 0, and -1 means no header above.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {

        // Negative positions have no header.
        if (itemPosition < 0) return -1

        var currentChild = itemPosition


        while (currentChild >= 0) {
            if (isHeader(currentChild))
                return currentChild
            // Stopping at 0 keeps the loop from asking for the type of position -1.
            if (currentChild != 0) {
                currentChild--
            } else {
                return -1
            }
        }
        return -1
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) == TYPE_HEADER
    }

    /**
     * A click on any row toggles the group of the nearest header at or above it; if there is none,
     * nothing happens.
     */
    override fun onClickHeader(childAdapterPosition: Int) {
        var headerPosition = childAdapterPosition

        while (headerPosition >= 0) {
            if (isHeader(headerPosition)) {
                if (isExpanded(headerPosition))
                    collapseGroup(headerPosition)
                else expandGroup(headerPosition)
                // The break stops after one toggle, so headers further up are left alone.
                break
            } else headerPosition--
        }
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: MutableList<Any>) {
        val item = visibleItems[position]
        if (item is ComponentData) {
            // Every bind of a ComponentData row resets the flag, so a recycled view never keeps an
            // old selection.
            holder.itemView.isSelected = item == selected
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        // Clearing first means groups missing from the new map disappear.
        mData.clear()
        mData.putAll(data)
        set(mData)
        // A full redraw follows because any group may have changed.
        notifyDataSetChanged()
    }

    fun getSelectedItem() : ComponentData? {
        return selected
    }

    /**
     * Refreshes both the old and the new item so the old one loses its mark and the new one gains
     * it; passing null clears the selection.
     */
    fun setSelected(item: ComponentData?) {
        val old = selected
        selected = item
        old?.let { refreshItem(it) }
        selected?.let { refreshItem(it) }

    }

    private fun refreshItem(item: ComponentData) {
        // If the item is not found in items, no redraw is requested.
        val position = items.indexOf(item)
        if(position != -1) {
            notifyItemChanged(position)
        }
    }
}
