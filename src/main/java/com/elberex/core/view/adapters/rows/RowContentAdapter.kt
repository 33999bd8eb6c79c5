/*
 * Shows a list of content cards: every item, whatever its view type, gets a RowContentCardHolder
 * built from the same layout, and set swaps the whole list at once.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentAdapter<P>(
    presenter: P,
    private val isTablet: Boolean
) : ListAdapter<P,
        ComponentData,
        ScreenViewHolder<ComponentData, P>>(
    presenter
)
    where P : Presenter<*, *, *, *>,
          P : ChipListener,
          P : RowClickListener {

    private val data: MutableList<ComponentData> = mutableListOf()

    /**
     * viewType is ignored, because the adapter has only one kind of row.
     */
    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: P
    ): ScreenViewHolder<ComponentData, P> {
        return RowContentCardHolder(
            inflateView(parent, R.layout.material_holder_ds),
            presenter,
            isTablet
        )
    }

    override fun getItem(position: Int) = data[position]

    override fun getItemCount() = data.size

    /**
     * Clears and refills the backing list, then redraws every row.
     */
    fun set(items: List<ComponentData>) {
        data.apply {
            clear()
            addAll(items)
        }
        notifyDataSetChanged()
    }
}
