/*
 * Shows a grid of trainings mixed with chip rows. getItemViewType sends each item carrying an
 * IdComponent to a material holder, picked by isTablet, and sends every other item to a
 * ChipsHolder. set swaps the whole list and redraws it.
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

class MoreGridAdapter<P>(presenter: P,
                         private val scrollListener: HorizontalScrollListener.ScrollEventListener,
                         private val isTablet: Boolean
) : ListAdapter<P,
        ComponentData,
        ScreenViewHolder<ComponentData, P>>(presenter)
where P : Presenter<*, *, *, *>,
         P: RowClickListener,
         P : ChipListener {

    companion object {
        /**
         * The view type for items that carry an IdComponent. onCreateViewHolder checks for it
         * before any other type.
         */
        const val typeTraining = 1
    }

    private val data = arrayListOf<ComponentData>()

    /**
     * Any item without an IdComponent gets whatever type the base class returns, and
     * onCreateViewHolder's else branch turns that into a chip row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position].data[IdComponent::class.java]) {
            is IdComponent -> typeTraining
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    type: Int,
                                    presenter: P
    ) = when (type) {
        // Tablets get the card holder with the grid layout. Phones get the list-item holder with
        // the phone grid layout. Both receive the same isTablet flag.
        typeTraining -> when {
            isTablet -> RowContentCardHolder(
                inflateView(parent, R.layout.material_holder_grid_ds),
                presenter,
                isTablet
            )
            else -> RowContentItemHolder(
                inflateView(parent, R.layout.material_holder_phone_grid_ds),
                presenter,
                isTablet
            )
        }
        else -> ChipsHolder(
            inflateView(
                parent,
                R.layout.item_learn_tags
            ),
            presenter,
            scrollListener
        )
    }

    override fun getItemCount() = data.size

    /**
     * Made public so code outside the adapter can read an item by position.
     */
    public override fun getItem(position: Int) = data[position]

    /**
     * Clears and refills the list, then redraws every row, because no finer change notifications
     * are sent.
     */
    fun set(trainings: List<ComponentData>) {
        data.apply {
            clear()
            addAll(trainings)
        }
        notifyDataSetChanged()
    }
}
