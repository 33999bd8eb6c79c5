/*
 * Feeds ComponentData rows to a list as content cards. It keeps its own copy of the items and
 * builds each card holder with the shared presenter and the tablet flag.
 */
package com.elberex.learn.screens.mainscreen.adapter.main

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.rows.RowContentCardHolder
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class TrainingAdapter<P : Presenter<*, *, *, *>>(presenter: P, private val isTablet: Boolean) :
        ListAdapter<P, ComponentData, RowContentCardHolder<P>>(presenter)
        where P : ChipListener, P : RowClickListener {

    private val data = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, presenter: P): RowContentCardHolder<P> =
            RowContentCardHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.material_holder_ds, parent, false),
                    presenter,
                    isTablet
            )

    /**
     * Positions outside 0 until getItemCount throw from the backing list.
     */
    override fun getItem(i: Int): ComponentData = data[i]
    override fun getItemCount(): Int = data.size

    /**
     * Clearing first keeps repeated calls from stacking rows. notifyDataSetChanged then rebinds
     * every row, and an empty list leaves zero rows.
     */
    fun set(items: List<ComponentData>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }
}
