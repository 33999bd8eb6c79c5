/*
 * Shows material groups and their items in one flat list. setItems puts each group's ListComponent
 * items right after the group. getItemViewType tells groups from items by whether that component
 * is present. onCreateViewHolder builds the matching holder, and both holder kinds get the same
 * click listener.
 */
package com.elberex.core.view.adapters.materials

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LearningProgramMaterialsAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {
    init {
        // Set in init because RecyclerView refuses to change this once the adapter has registered
        // observers.
        setHasStableIds(true)
    }

    override fun setItems(items: List<ComponentData>) {
        // Each group is followed by its child items in a flat list
        val list = items.flatMap {
            // Example: group A with items [a1, a2] and row B with no ListComponent give [A, a1,
            // a2, B]. B is then typed as an item, and children are not flattened any further.
            val childItems = (it.data[ListComponent::class.java] as? ListComponent)?.items
            listOf(it) + (childItems ?: listOf())
        }

        super.setItems(list)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? {
        return when (type) {
            TypeGroup -> MaterialGroupComponentHolder(inflateView(parent, R.layout.item_group_title_with_description), clickListener)
            TypeItem -> MaterialItemComponentHolder(inflateView(parent, R.layout.item_material_clickable), clickListener)
            else -> null
        }
    }

    override fun getItemViewType(position: Int): Int {
        val data = items[position]
        val group = data.data[ListComponent::class.java] as? ListComponent
        return if (group != null) {
            TypeGroup
        } else {
            TypeItem
        }
    }

    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }
}
