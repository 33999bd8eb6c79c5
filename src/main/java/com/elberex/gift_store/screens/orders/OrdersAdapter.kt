/*
 * Backs the orders list with one flat list whose first entry is the response meta and whose
 * remaining entries are orders. set replaces everything and redraws the whole list, while add
 * appends only the orders of a later page and notifies just the inserted range, so set has to run
 * before add for the header to be there.
 */
package com.elberex.gift_store.screens.orders

import android.view.ViewGroup

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.gift_store.screens.orders.holders.CategoryViewHolder
import com.elberex.gift_store.screens.orders.holders.OrdersViewHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class OrdersAdapter(presenter: OrdersPresenter, private var timeHandler: ElberexTimeHandler) : ListAdapter<OrdersPresenter,
        Any, ScreenViewHolder<Any, OrdersPresenter>>(presenter) {

    private val data: MutableList<Any> = mutableListOf()

    override fun getItemCount() = data.size

    /**
     * Each position is its own view type, so only position 0, the meta header, takes the
     * CategoryViewHolder branch and every other position gets an OrdersViewHolder.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: OrdersPresenter):
            ScreenViewHolder<Any, OrdersPresenter> = if (type == 0) {
        CategoryViewHolder(inflateView(parent, R.layout.item_category_holder), presenter)
    } else {
        OrdersViewHolder(inflateView(parent, R.layout.item_order), presenter, timeHandler)
    }

    override fun getItem(position: Int) = data[position]

    fun set(data: OrdersResponse) {
        this.data.clear()
        // The meta header always takes the first position
        this.data.add(data.meta)
        this.data.addAll(data.orders)
        notifyDataSetChanged()
    }

    fun add(data: OrdersResponse) {
        val startPosition = this.data.size
        this.data.addAll(data.orders)
        notifyItemRangeInserted(startPosition, data.orders.size)
    }
}
