/*
 * Lists the products of one order using the cart item layout and CartComponentHolder. Every row is
 * created from the same layout, whatever the view type.
 */
package com.elberex.gift_store.screens.order_details

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.gift_store.R
import com.elberex.gift_store.screens.cart.CartComponentHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class OrderDetailsAdapter : ComponentAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_shop_cart_holder)
        // No click listener is passed, so rows here are built without one.
        return CartComponentHolder(view, null)
    }
    
}
