/*
 * Adapter for paged selection lists that inflates every row as a SelectItemViewHolder. It appends
 * pages at the end of the list and asks the scroll listener for more once the final row is bound.
 * The view passes in a scroll listener and the presenter as the click listener.
 */
package com.elberex.core.screens.select_screen

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SelectListAdapter(private val downScrollListener: OnDownScrollListener,
                        private val listener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * The view type is ignored because all rows share one layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    type: Int,
                                    presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_form_value_clickable)
        return SelectItemViewHolder(view, listener)
    }

    override fun addItems(items: List<ComponentData>) {
        // The old size is read before appending, since it is the first inserted position: with 20
        // rows and 10 new ones, positions 20 to 29 are announced.
        val oldSize = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(oldSize, items.size)
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Binding the last item requests the next page
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

}
