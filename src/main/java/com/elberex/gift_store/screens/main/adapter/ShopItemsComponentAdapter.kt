/*
 * Grid adapter for shop items that creates ShopItemComponentHolder cells and gives RecyclerView
 * stable ids taken from each item's IdComponent. It also triggers scroll-down pagination from
 * binding.
 */
package com.elberex.gift_store.screens.main.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ShopItemsComponentAdapter(
    private val pagination: ScrollDownPagination,
    private val listener: OnComponentClickListener
) : ComponentAdapter() {
    init {
        // Stable ids let RecyclerView match cells to items across data changes; this depends on
        // getItemId returning a consistent id for each item.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_shop_grid)
        return ShopItemComponentHolder(view, listener)
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // Binding the last item requests the next page
        if (position == itemCount - 1)
            pagination.onScrollIsDown()
    }

    override fun getItemId(position: Int): Long {
        // Items without an IdComponent get 0; for example, an id of 42 becomes 42L.
        return (items[position].data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: 0L
    }
}
