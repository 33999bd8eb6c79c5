/*
 * Supplies the rows of the employees filter list, built on a component adapter. addItems flattens
 * each incoming item with its ListComponent children into one level, appends the rows and reports
 * the inserted range. getItemViewType maps each row's TypeIdComponent onto one of three holders
 * built in onCreateViewHolder. Group and item holders share the click listener. Binding the last
 * row calls the scroll listener.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.FilterConstants
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Adapter for the employees filter screen
 */
class EmployeesFilterAdapter(
    private val downScrollListener: OnDownScrollListener,
    private val listener: OnComponentClickListener
) : ComponentAdapter() {

    /**
     * New rows are appended, not swapped in. listStart is read before addAll so the reported range
     * starts at the first new row. For example, 5 existing rows plus 3 flattened rows reports
     * positions 5 to 7.
     */
    override fun addItems(items: List<ComponentData>) {
        val listStart = this.items.size
        val flatItems = flatten(items)
        this.items.addAll(flatItems)
        notifyItemRangeInserted(listStart, flatItems.size)
    }

    private fun flatten(
        items: List<ComponentData>
    ): List<ComponentData> =
        items.flatMap { item ->
            val childItems = (item.data[ListComponent::class.java] as? ListComponent)?.items

            // Only one level is expanded: a parent is followed directly by its ListComponent
            // items, and any lists inside those children are not walked. A parent with 2 children
            // yields 3 rows, and an item without a list yields itself.
            if (childItems != null) listOf(item) + childItems else listOf(
                item
            )
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any view type that is neither group nor item falls through to the title holder, which
        // gets no click listener.
        return when (type) {
            TYPE_GROUP -> FilterGroupHolder(
                inflateView(
                    parent,
                    R.layout.item_two_lines_clickable
                ), listener
            )
            TYPE_ITEM -> FilterItemHolder(
                inflateView(
                    parent,
                    R.layout.item_single_line_checkbox
                ), listener
            )
            else -> {
                val view = inflateView(
                    parent,
                    R.layout.item_group_title
                )
                TitleGroupComponentHolder(view)
            }
        }
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // Binding the last position (9 when itemCount is 10) calls onScrollIsDown. This runs on
        // every bind of that row, so rebinding it calls it again.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val type = items[position].data[TypeIdComponent::class.java] as? TypeIdComponent
        // Data type ids map onto view types: 1 -> item row, 3 -> group row
        return when (type?.typeId) {
            // A row with no TypeIdComponent, or an id matching neither constant, gets the title
            // view type.
            FilterConstants.TYPE_ITEM_ID -> TYPE_ITEM
            FilterConstants.TYPE_GROUP_ID -> TYPE_GROUP
            else -> TYPE_GROUP_TITLE
        }
    }

    /**
     * This is true only for the title view type, so rows of type TYPE_GROUP return false.
     */
    fun isGroup(position: Int): Boolean =
        when (getItemViewType(position)) {
            TYPE_GROUP_TITLE -> true
            else -> false
        }

    /**
     * These are view type ids local to this adapter, separate from the FilterConstants data ids
     * they are mapped from.
     */
    companion object {
        private const val TYPE_GROUP = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_GROUP_TITLE = 3
    }
}
