/*
 * Renders the empty orders layout under the orders title; its choose_gift button forwards taps to
 * the presenter's startMainScreen.
 */
package com.elberex.gift_store.screens.orders_empty

import android.view.View
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.base.AndroidView

class OrdersEmptyView : AndroidView<OrdersEmptyPresenter>() {

    override fun getTitle(): String {
        return context.getString(R.string.giftstore_orders_text)
    }

    override fun getLayoutId() = R.layout.screen_orders_empty

    override fun bindView(view: View) {
        // A layout without choose_gift makes findViewById return null and this call throw.
        view.findViewById<View>(R.id.choose_gift).setOnClickListener{
            presenter.startMainScreen()
        }
    }

}
