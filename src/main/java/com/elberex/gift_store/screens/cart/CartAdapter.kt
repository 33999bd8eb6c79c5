/*
 * Adapts cart component items into RecyclerView rows built by CartComponentHolder, which receives
 * the click listener. Stable ids come from each item's IdComponent, so rows can keep their
 * identity across updates.
 */
package com.elberex.gift_store.screens.cart

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CartAdapter(
        private val listener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        // Stable ids depend on getItemId returning the same value for the same item, which comes
        // from the IdComponent lookup below.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val comp = items[position]
        val id = comp.data[IdComponent::class.java] as? IdComponent
        // Items without an IdComponent, or with a null id, all map to 0L.
        return id?.id?.toLong() ?: 0L
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return CartComponentHolder(
            inflateView(parent, R.layout.item_shop_cart_holder),
            listener
        )
    }

    /**
     * Exposes the current items so the cart screen can pass the whole cart to the presenter when
     * an order is created.
     */
    val adapterItems: List<ComponentData>
        get() = items
}
