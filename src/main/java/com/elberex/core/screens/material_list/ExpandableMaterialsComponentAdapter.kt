/*
 * Feeds an expandable list of group headers and their material rows into the base expandable
 * adapter. set() tags each header and maps it to the items of its ListComponent. Headers and
 * materials get different view types and holders. Tapping a header holder collapses or expands
 * that group. onItemClick keeps at most one header carrying IsSelectedComponent and asks for the
 * affected rows to be redrawn. Each bind stamps the item with its current visible position.
 */
package com.elberex.core.screens.material_list

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ExpandableMaterialsComponentAdapter(minimalVisibleCount: Int,
                                          private val clickListener: OnComponentClickListener) :
    ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(emptyPresenter) {

    init {
        this.setMinimalVisibleItems(minimalVisibleCount)
        // Stable ids depend on getItemId returning the same value for an item across updates.
        setHasStableIds(true)
    }

    /**
     * The id comes from IdComponent when present. set() gives one to headers only, so child rows
     * use the base id unless they already carry one.
     */
    override fun getItemId(position: Int): Long {
        return (getItem(position) as? ComponentData)?.let {
            (it.data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: super.getItemId(position)
        } ?: super.getItemId(position)
    }

    /**
     * A row counts as a header only if it carries a ListComponent. A null item, or a value that is
     * not a ComponentData, is treated as a material.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.let {
            (it as? ComponentData)?.let {
                val existListComponent: Boolean = it.data[ListComponent::class.java].let {
                    (it as? ListComponent) != null
                }
                if (existListComponent) TYPE_HEADER else TYPE_MATERIAL
            }
        } ?: TYPE_MATERIAL
    }

    protected override fun onCreateViewHolder(parent: ViewGroup,
                                              type: Int,
                                              presenter: Presenter<*, *, *, *>): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return if (type == TYPE_MATERIAL) {
            val inflateView = inflateView(parent,
                R.layout.item_statused_material)
            return ExpandableMaterialListItemComponentHolder(inflateView, clickListener)
        } else {
            val inflateView = inflateView(parent,
                R.layout.item_statused_expandable_group)
            // The holder reports the group's position and its current selected state. A selected
            // group is collapsed and an unselected group is expanded.
            val listener = { position: Int, isSelected: Boolean ->
                if (isSelected) collapseGroup(position)
                else expandGroup(position)
            }
            ExpandableMaterialGroupHolder(inflateView, listener)
        }
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: MutableList<Any>) {
        // AdapterPositionComponent is updated in place, or added on the first bind, so it always
        // holds the position from the most recent bind.
        val componentData = (visibleItems[position] as ComponentData)
        (componentData.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
            it.position = position
        } ?: run {
            componentData += AdapterPositionComponent(position)
        }
        // A header is drawn as selected through the view's own selected state.
        holder.itemView.isSelected = componentData.data[IsSelectedComponent::class.java] is IsSelectedComponent
        // The components are updated before the base bind, so the holder's refresh sees the new
        // position and selection.
        super.onBindViewHolder(holder, position, payloads)
    }

    fun set(data: List<ComponentData>) {
        val map = mutableMapOf<ComponentData, List<ComponentData>>()

        for (item in data) {
            item += TypeIdComponent(TYPE_HEADER)
            // The id equals the number of headers mapped so far. For [A(list), B(no list),
            // C(list)], the ids are 0, 1, 1.
            item += IdComponent(map.size)

            val list = (item.data[ListComponent::class.java] as? ListComponent)
            // An item without a ListComponent is tagged but is not passed to the base adapter.
            if (list != null) map[item] = list.items
        }

        super.set(map)
    }

    /**
     * If A is selected and B is clicked, A loses the mark, B gains it and both rows are refreshed.
     * Clicking A again changes nothing but still refreshes A, so a click never clears the
     * selection.
     */
    fun onItemClick(item: ComponentData) {
        val selectedGroupHeader = visibleItems.firstOrNull {
            it is ComponentData && it.data[IsSelectedComponent::class.java] is IsSelectedComponent
        } as? ComponentData
        if (selectedGroupHeader != null) {
            if (selectedGroupHeader != item) {
                selectedGroupHeader -= IsSelectedComponent
                item += IsSelectedComponent
                refreshItem(selectedGroupHeader)
            }
        } else {
            item += IsSelectedComponent
        }

        refreshItem(item)
    }

    private fun refreshItem(item: ComponentData) {
        // The position is looked up in items. An item that is not found triggers no notification.
        val position = items.indexOf(item)
        if (position != -1) {
            this.notifyItemChanged(position)
        }
    }

    companion object {
        private const val TYPE_MATERIAL: Int = 3
        /**
         * Public, because set() tags headers with this value through TypeIdComponent.
         */
        const val TYPE_HEADER: Int = 2
    }
}
