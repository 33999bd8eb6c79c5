/*
 * Shows a list header row whose text is a pluralized order count read from a MetaDto.
 */
package com.elberex.gift_store.screens.orders.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.MetaDto
import com.elberex.gift_store.screens.orders.OrdersPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class CategoryViewHolder(
        itemView: View,
        presenter: OrdersPresenter
): ScreenViewHolder<Any, OrdersPresenter>(itemView, presenter) {

    override fun refreshState(actualData: Any) {
        // The bound item must be a MetaDto; any other type throws ClassCastException here.
        val data = actualData as MetaDto
        val txtView = itemView.findViewById<TextView>(R.id.category_name)
        // totalCount is passed twice, once to pick the plural form and once as the number shown.
        txtView.text = quantityString(
                R.plurals.giftstore_order_plural_text,
                data.totalCount,
                data.totalCount
        )
    }
}
