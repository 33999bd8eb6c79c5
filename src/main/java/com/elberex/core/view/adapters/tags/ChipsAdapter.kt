/*
 * Feeds ChipHolder views from its own list of tag data, which set replaces wholesale.
 */
package com.elberex.core.view.adapters.tags

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class ChipsAdapter<P>(presenter: P) : ListAdapter<P, ComponentData, ChipHolder<P>>(presenter) where P : Presenter<*, *, *, *>, P : ChipListener {
    /**
     * Holds a copy of the last list passed to set; later changes to the caller's list are not
     * seen.
     */
    private val items: MutableList<ComponentData> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ChipHolder<P> {
        val view = inflateView(parent, R.layout.item_tag)

        return ChipHolder(view, presenter)
    }

    override fun getItem(position: Int): ComponentData {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun set(list: List<ComponentData>) {
        items.apply {
            clear()
            addAll(list)
        }

        // Whole-list refresh: every visible chip is rebound, with no per-item animations.
        notifyDataSetChanged()
    }
}
