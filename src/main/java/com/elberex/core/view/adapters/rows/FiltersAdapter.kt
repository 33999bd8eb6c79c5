/*
 * Feeds a horizontal chip row into a RecyclerView: set replaces the whole list, and every position
 * is drawn by a ChipsHolder that reports chips to the presenter and scrolling to scrollListener.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.core.view.adapters.tags.ChipsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class FiltersAdapter<P>(presenter: P,
                        private val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ListAdapter<P,
        ComponentData,
        ScreenViewHolder<ComponentData, P>>(presenter)
where P : Presenter<*, *, *, *>,
         P: ChipListener {

    private val data = mutableListOf<ComponentData>()

    override fun getItemViewType(position: Int): Int = R.layout.item_tags_padding

    /**
     * The when has only an else branch, so a ChipsHolder is built for every type, including the
     * one getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    type: Int,
                                    presenter: P
    ) = when (type) {
        else -> ChipsHolder(
            inflateView(
                parent,
                R.layout.item_filters_padding
            ),
            presenter,
            scrollListener
        )
    }

    override fun getItemCount(): Int = data.size

    override fun getItem(position: Int) = data[position]

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list stay
     * unseen until set is called again.
     */
    fun set(been: MutableList<ComponentData>) {
        data.apply {
            clear()
            addAll(been)
        }
        notifyDataSetChanged()
    }

    init {
        setHasStableIds(true)
    }

    /**
     * Uses the IdComponent id when the item carries one and otherwise falls back to the base class
     * id. RecyclerView treats these ids as stable because of the init block.
     */
    override fun getItemId(position: Int): Long {
        return (getItem(position).data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: super.getItemId(position)
    }
}
