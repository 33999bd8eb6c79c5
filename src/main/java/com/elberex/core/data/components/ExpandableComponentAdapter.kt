/*
 * Shows ComponentData items grouped under header rows in a RecyclerView, on top of
 * ExpandableListAdapter with the empty presenter. Items holding an IsGroupComponent get
 * TYPE_HEADER and a DefaultHeaderHolder with a title and an arrow; all other items get an empty
 * holder. setData stores a copy of the group map, passes it to the base adapter and redraws
 * everything. Binding stamps each visible item with its position and selection state, and
 * setSelected moves the IsSelectedComponent marker between items. Header clicks and sticky-header
 * lookups both scan backwards to the nearest header, and allExpanded blocks per-group toggling.
 */
package com.elberex.core.data.components

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.materialView
import com.elberex.viewdsl.titleHigh
import com.elberex.viewdsl.verticalArrow

abstract class ExpandableComponentAdapter :
        ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(emptyPresenter),
        ExpandClickListener, StickHeaderItemDecoration.StickyHeaderInterface {

    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_HEADER = 1
    }

    private val mData: MutableMap<ComponentData, List<ComponentData>> = mutableMapOf()
    private var lastSelectedComponent: ComponentData? = null
    protected var allExpanded = false

    /**
     * While allExpanded is true this returns false for every position, so headers cannot collapse
     * groups that setAllExpandedElements has opened.
     */
    override fun canExpand(position: Int): Boolean = super.canExpand(position) && !allExpanded

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): ExpandableViewHolder<Presenter<*, *, *, *>> {
        if (type == TYPE_HEADER) {
            return DefaultHeaderHolder(parent.frame {
                materialView {
                    middle { titleHigh() }
                    right { verticalArrow() }
                }
            }, this)
        }
        return EmptyExpandableComponentHolder(parent.frame())
    }

    /**
     * Before the base bind, the item's AdapterPositionComponent is updated in place, or a new one
     * is added when it is missing. The item then carries the position it was last bound at.
     * isSelected mirrors whether IsSelectedComponent is present.
     */
    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: MutableList<Any>) {
        (visibleItems[position] as? ComponentData)?.let {
            (it.data[AdapterPositionComponent::class.java]
                    as? AdapterPositionComponent)?.let { component ->
                component.position = position
            } ?: apply { it += AdapterPositionComponent(position) }

            holder.itemView.isSelected = (it.data[IsSelectedComponent::class.java] as? IsSelectedComponent) != null
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * The flag is the current state, so true collapses the group and false expands it;
     * onClickHeader passes isExpanded(position).
     */
    override fun onExpandClick(expanded: Boolean, position: Int) {
        if (expanded) {
            collapseGroup(position)
        } else {
            expandGroup(position)
        }
    }

    /**
     * Entries are copied into mData, which setSelected later searches when no previous selection
     * is remembered.
     */
    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        mData.clear()
        mData.putAll(data)

        set(mData)
        notifyDataSetChanged()
    }

    /**
     * With nothing remembered (first call, or after setSelected(null)), the first child in mData
     * already carrying IsSelectedComponent is cleared. Otherwise the remembered item is cleared.
     * For example, setSelected(a) then setSelected(b) unmarks a, marks b and refreshes both rows.
     * Passing null only clears.
     */
    open fun setSelected(item: ComponentData?) {
        lastSelectedComponent.let {
            if (it == null) {
                mData.values.filter { it != null }.flatten().find { it.contains(IsSelectedComponent) }?.let {
                    it -= IsSelectedComponent::class.java
                    refreshItem(it)
                }
            } else {
                lastSelectedComponent?.let { last ->
                    last -= IsSelectedComponent::class.java
                    refreshItem(last)
                }
            }
        }

        item?.let {
            it += IsSelectedComponent
            refreshItem(it)
        }

        lastSelectedComponent = item
    }

    /**
     * Int.MAX_VALUE as the minimal visible count makes every item visible; false restores
     * minimalCount.
     */
    fun setAllExpandedElements(allExpanded: Boolean) {
        this.allExpanded = allExpanded
        setMinimalVisibleItems(if (allExpanded) Int.MAX_VALUE else minimalCount)
    }

    /**
     * Items whose index in items is -1 are skipped, so no row is notified for them.
     */
    private fun refreshItem(item: ComponentData) {
        items.indexOf(item).let {
            if (it != -1) {
                notifyItemChanged(it)
            }
        }
    }

    /**
     * An item is a header only if its data map holds an IsGroupComponent under that class key.
     */
    override fun getItemViewType(position: Int): Int = if ((getItem(position) as ComponentData).data[IsGroupComponent::class.java] is IsGroupComponent) {
        TYPE_HEADER
    } else TYPE_EMPTY

    /**
     * Scans from itemPosition down to 0. With a header at 3, item 7 gives 3; with no header at or
     * above, it gives NO_POSITION.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int = (itemPosition downTo 0).find {
        getItemViewType(it) == TYPE_HEADER
    } ?: RecyclerView.NO_POSITION

    override fun isHeader(itemPosition: Int): Boolean = getItemViewType(itemPosition) == TYPE_HEADER

    /**
     * If no header is found at or above the clicked position, the click is ignored.
     */
    override fun onClickHeader(childAdapterPosition: Int) {
        val position = (childAdapterPosition downTo 0).find {
            isHeader(it)
        } ?: return

        onExpandClick(isExpanded(position), position)
    }
}
