/*
 * Shows materials grouped under headers in an expandable list. setData copies a
 * header-to-materials map and hands it to the base adapter. getItemViewType then picks the
 * material type for ComponentData items and the header type for everything else, and
 * onCreateViewHolder inflates the matching holder. Header holders are told before each bind
 * whether their position can expand, which canExpand currently answers true for every position.
 */
package com.elberex.core.screens.material_list

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HeaderComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class MaterialsAdapter(private val clickListener: MaterialClickListener) : ExpandableListAdapter<Presenter<*, *, *, *>, HeaderComponent, ComponentData>(emptyPresenter) {

    /**
     * A LinkedHashMap keeps headers in the order the caller's map iterates them, so group order on
     * screen follows the input.
     */
    private val mData: MutableMap<HeaderComponent, List<ComponentData>> = LinkedHashMap()

    companion object {
        const val TYPE_HEADER = 2
        private const val TYPE_MATERIAL = 3

    }

    init {
        this.setMinimalVisibleItems(Integer.MAX_VALUE)
    }

    override fun canExpand(position: Int): Boolean {
        return true
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not ComponentData, such as a HeaderComponent, falls through to
        // TYPE_HEADER.
        return when (getItem(position)) {
            is ComponentData -> {
                TYPE_MATERIAL
            }
            else -> {
                TYPE_HEADER
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        // Any type other than TYPE_MATERIAL gets a LevelHolder.
        return if (type == TYPE_MATERIAL) {
            MaterialHolderDs(inflateView(parent, R.layout.material_holder_grid_ds), clickListener, presenter)
        } else {
            LevelHolder(inflateView(parent, R.layout.item_header_training), presenter)
        }
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: MutableList<Any>) {
        // Only header holders receive the expand flag, and it is set before the base class binds
        // the item.
        if (holder is LevelHolder) {
            holder.canExpand(canExpand(position))
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    fun setData(data: Map<HeaderComponent, List<ComponentData>>) {
        // Clearing first drops groups missing from the new map; the whole list is then redrawn
        // rather than updated item by item.
        mData.clear()
        mData.putAll(data)
        this.set(mData)
        notifyDataSetChanged()
    }
}
