/*
 * Draws one order row: a status color bar and label chosen from the numeric status, a highlight
 * for changed orders, an "order dated" line and the pluralized point total. Tapping a row clears
 * its new flag, asks the presenter to open the order details and then redraws the row from the
 * same object.
 */
package com.elberex.gift_store.screens.orders.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersDto
import com.elberex.gift_store.screens.orders.OrdersPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class OrdersViewHolder(
        itemView: View,
        presenter: OrdersPresenter,
        private val timeHandler: ElberexTimeHandler
): ScreenViewHolder<Any, OrdersPresenter>(itemView, presenter) {

    init {
        // The listener is set once per holder and reads actualData when tapped, not when it is
        // created.
        itemView.setOnClickListener {
            val order = actualData as OrdersDto
            // new is reset before the presenter call, so onOrderDetails already receives the order
            // marked as seen; refreshState then redraws the row with it.
            order.new = 0
            presenter.onOrderDetails(order)
            refreshState(order)
        }
    }

    override fun refreshState(actualData: Any) {
        val order = actualData as OrdersDto
        // Only statuses 0, 1, 2, 3, 5 and 6 set the color and label; for any other value both
        // views are left as they were.
        when {
            order.status == 0 -> {
                itemView.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_in_progress)
                val statusTxt = itemView.findViewById<TextView>(R.id.status_text)
                statusTxt.text = string(R.string.giftstore_new_status_text)
            }
            order.status == 1 -> {
                itemView.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_in_progress)
                val statusTxt = itemView.findViewById<TextView>(R.id.status_text)
                statusTxt.text = string(R.string.giftstore_in_process_status_text)
            }
            order.status == 2 -> {
                itemView.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_cancel)
                val statusTxt = itemView.findViewById<TextView>(R.id.status_text)
                statusTxt.text = string(R.string.giftstore_done_status_text)
            }
            order.status == 3 -> {
                itemView.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_cancel)
                val statusTxt = itemView.findViewById<TextView>(R.id.status_text)
                statusTxt.text = string(R.string.giftstore_canceled_status_text)
            }
            order.status == 5 -> {
                itemView.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_in_progress)
                val statusTxt = itemView.findViewById<TextView>(R.id.status_text)
                statusTxt.text = string(R.string.giftstore_in_delivery_status_text)
            }
            order.status == 6 -> {
                itemView.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_wrong)
                val statusTxt = itemView.findViewById<TextView>(R.id.status_text)
                statusTxt.text = string(R.string.giftstore_not_received_status_text)
            }
        }
        // Runs after the status branch so a changed order always shows the new-order color, e.g.
        // status 3 with isChanged true gets color_status_new but keeps the canceled label.
        if (order.isChanged) {
            itemView.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_new)
        }

        // createdAt is formatted by the injected time handler and fills the second placeholder of
        // the dated string, after the order id.
        val stringDate = timeHandler.getFormattedDate(order.createdAt)
        val orderText = itemView.findViewById<TextView>(R.id.order_text)
        orderText.text = string(
                R.string.giftstore_n_dated_n_text,
                order.id,
                stringDate
        )

        val point = itemView.findViewById<TextView>(R.id.user_points)
        // totalPrice is passed twice: once to pick the plural form of the points word, once as the
        // number shown.
        point.text = quantityString(
                R.plurals.common_point_number_text,
                order.totalPrice,
                order.totalPrice
        )
    }
}
