/*
 * Shows a flat list of ComponentData rows in two forms: a header row or a reward cell. The type of
 * each row is chosen by whether its component map holds an IsGroupComponent. Rows are bound with
 * the shared empty presenter. Each reward cell gets the listener given to the adapter, so taps
 * reach it. The whole list is replaced through setData, which rebinds every row at once.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryAdapter(
    val listener: OnComponentClickListener
) : ListAdapter<EmptyPresenter, ComponentData, ScreenViewHolder<ComponentData, EmptyPresenter>>(
    emptyPresenter
) {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val HEADER = 0
        const val ITEM = 1
    }

    /**
     * Backing list read by getItem and getItemCount; setData changes it in place.
     */
    val items: MutableList<ComponentData> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: EmptyPresenter
    ): ScreenViewHolder<ComponentData, EmptyPresenter> {

        val viewHolder: ScreenViewHolder<ComponentData, EmptyPresenter>
        when (viewType) {
            HEADER -> {
                val root = inflateView(parent, R.layout.item_reward_header_component)
                viewHolder = RewardCategoryHeaderViewHolder(root)
            }
            else -> {
                val root = inflateView(parent, R.layout.item_reward_cell_component)
                viewHolder = RewardCategoryViewHolder(root, listener)
            }
        }

        return viewHolder
    }

    override fun getItem(position: Int): ComponentData? {
        return items[position]
    }

    override fun getItemCount(): Int = items.size

    /**
     * A row whose data map has an IsGroupComponent entry becomes HEADER; every other row,
     * including a null item, becomes ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val groupComponent = item?.data?.get(IsGroupComponent::class.java) as? IsGroupComponent
        return if (groupComponent != null) HEADER else ITEM
    }

    /**
     * Clears and refills the same list, then asks for a full rebind; no per-item change events are
     * sent.
     */
    fun setData(data: List<ComponentData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
