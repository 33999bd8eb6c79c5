/*
 * Android list view for one order. It shows the order's status badge, title, description, comment
 * and line items, and sends clicks on the cancel, not-received and contact buttons to the
 * presenter. The presenter drives the display by calling the show, hide and set methods, and
 * passes confirmations from the snackbar and dialog back to itself. Errors are reported through
 * Notifier, and a CodeException's code picks which message, if any, appears.
 */
package com.elberex.gift_store.screens.order_details

import android.view.View
import android.widget.TextView
import com.elberex.core.SnackBarAction
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.Notifier
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

class OrderDetailsView: AndroidListView<OrderDetailsPresenter, OrderDetailsAdapter>() {


    /**
     * Each view field is looked up once from root on first access and then cached, so it must not
     * be read before root has been bound.
     */
    private val groupLabel: TextView by lazy { root.findViewById(R.id.group) }
    private val orderTitleLabel: TextView by lazy { root.findViewById(R.id.status_text) }
    private val orderDescriptionLabel: TextView by lazy { root.findViewById(R.id.order_text) }
    private val notDeliveredButton: View by lazy { root.findViewById(R.id.not_delivered_btn) }
    private val notDeliveredLabel: View by lazy { root.findViewById(R.id.not_delivered_text) }
    private val orderCancelButton: View by lazy { root.findViewById(R.id.cancel_order) }
    private val orderStatusBadge: View by lazy { root.findViewById(R.id.status_color) }
    private val commentLayout: View by lazy { root.findViewById(R.id.comment_layout) }
    private val commentLabel: TextView by lazy { root.findViewById(R.id.comment) }
    private val contactFab: FloatingActionButton by lazy { root.findViewById(R.id.send_us) }
    /**
     * Kept so hided() can dismiss a snackbar that is still showing when the screen is hidden; null
     * until the first cancel.
     */
    private var snackBar: Snackbar? = null

    override fun getTitle(): String {
        return context.getString(R.string.giftstore_order_details_text)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_order_details
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.screen_orders_empty

    /**
     * Swipe-to-refresh is on, so refreshLayout can be spinning when showNetworkError() is called.
     */
    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun createAdapter(): OrderDetailsAdapter {
        return OrderDetailsAdapter()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // These listeners are set after super.bindView, so the first access here resolves each
        // lazy view from root.
        orderCancelButton.setOnClickListener { presenter.onCancelOrderClick() }
        notDeliveredButton.setOnClickListener { presenter.onNotReceivedClick() }
        contactFab.setOnClickListener {
            // The email subject is read from resources on each click and passed to the presenter,
            // which decides how to send it.
            presenter.onSendUsClick(
                string(
                    context,
                    R.string.giftstore_order_question_email_subject_text
                )
            )
        }
    }

    /**
     * Closes a pending cancel snackbar when the screen is hidden, so it does not outlive the
     * screen.
     */
    override fun hided() {
        super.hided()
        snackBar?.dismiss()
    }

    fun showContent() {
        // refreshLayout is nullable, so both show and hide do nothing when the base view has no
        // refresh layout.
        refreshLayout?.visibility = View.VISIBLE
    }

    fun hideContent() {
        refreshLayout?.visibility = View.GONE
    }

    fun showOrderCanceledSnackBar() {
        val text = root.resources.getString(R.string.giftstore_order_canceled_text)
        val actionText = context.getString(R.string.giftstore_restore_button_text)
        // The action's own click handler is empty. The trailing lambda forwards its argument to
        // presenter.requestCancelOrder, so the presenter's request goes through that callback
        // rather than straight from onCancelOrderClick.
        snackBar = root.snackBar(text, SnackBarAction(actionText, {})) {
            presenter.requestCancelOrder(it)
        }

    }

    fun showNotReceivedMessage() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.giftstore_change_order_status_modal_title_text)
            .setMessage(string(context, R.string.giftstore_change_order_status_modal_hint_text))
            .setPositiveButton(string(context, R.string.giftstore_change_order_status_yes_button_text)) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed first and only then is the presenter asked to change the
                // status; the negative button just dismisses it.
                presenter.requestNotReceived()
            }
            .setNegativeButton(string(context, R.string.common_cancel_button)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showComment(comment: String) {
        // The comment goes through toMarkDown instead of being set as plain text, and the layout
        // is shown only after its content is filled.
        commentLabel.toMarkDown(comment)
        commentLayout.visibility = View.VISIBLE
    }

    fun hideComment() {
        commentLayout.visibility = View.GONE
    }

    fun setStatus(status: Int) {
        // Status 0, 1 and 5 share the in-progress badge, and only 0 shows the cancel button. Only
        // 6 uses the wrong badge and shows the not-delivered label. Any value not listed leaves
        // every view as it was.
        when (status) {
            0 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = string(context, R.string.giftstore_new_status_text)
                orderCancelButton.visibility = View.VISIBLE
                notDeliveredLabel.visibility = View.GONE

            }

            1 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = string(context, R.string.giftstore_in_process_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }

            5 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = string(context, R.string.giftstore_in_delivery_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }

            // Status 2 uses the same cancel-colored badge as 3 but a different title string.
            2 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_cancel)
                orderTitleLabel.text = string(context, R.string.giftstore_done_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }

            6 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_wrong)
                orderTitleLabel.text = string(context, R.string.giftstore_not_received_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.VISIBLE
            }

            3 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_cancel)
                orderTitleLabel.text = string(context, R.string.giftstore_canceled_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }

        }
    }

    fun setOrderIdAndDate(description: String) {
        orderDescriptionLabel.text = description
    }

    fun showNetworkErrorMessage() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * A CodeException is mapped by its code to a message resource; any other throwable is treated
     * as a network error.
     */
    fun showError(t: Throwable) {
        if (t is CodeException) {
            val messageResId = when(t.code) {
                ErrorCodes.NO_MORE_PRODUCTS -> R.string.giftstore_not_enough_text
                ErrorCodes.PRODUCT_NOT_AVAILABLE -> R.string.giftstore_not_available_text
                ErrorCodes.NO_MORE_POINTS -> R.string.giftstore_not_enough_points_text
                // For an archived order the list is cleared and no message is shown.
                ErrorCodes.SHOP_ORDER_IS_ARCHIVED -> {
                    setItems(emptyList())
                    null
                }
                ErrorCodes.SHOP_ORDER_CAN_NOT_REJECTED -> R.string.giftstore_didnot_cancel_order_7006_error_text
                else -> null
            }
            // Codes that map to null, including unknown codes, show nothing.
            messageResId?.let { Notifier.notify(root, it, Notifier.Length.LONG) }
        } else {
            showNetworkError()
        }
    }

    fun showNetworkError() {
        // Unlike showNetworkErrorMessage, this also stops the refresh spinner, so a failed swipe
        // refresh does not keep spinning.
        refreshLayout?.isRefreshing = false
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showNotReceivedButton() {
        notDeliveredButton.visibility = View.VISIBLE
    }

    fun hideNotReceivedButton() {
        notDeliveredButton.visibility = View.GONE
    }

    fun setCountForPrice(title: String) {
        groupLabel.text = title
    }

    fun showContactUsButton() {
        contactFab.visibility = View.VISIBLE
    }

    fun hideContactUsButton() {
        contactFab.visibility = View.GONE
    }
}
