/*
 * Shows the orders list, the support button and network errors, and turns scroll-driven page
 * requests into presenter calls. The scroll listener gets this view as its PaginationListener and
 * the presenter's PaginationMetaInfo. onRequestItem raises paginationLoading and asks the
 * presenter for the page, and setItems, addItems or showNetworkErrorMessage lower it once the
 * request ends. The adapter is built with the injected time handler, which it passes on to order
 * rows.
 */
package com.elberex.gift_store.screens.orders

import android.view.View

import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.core.view.pagination.PaginationDownScrollListener
import com.elberex.core.view.pagination.PaginationListener
import com.elberex.core.view.pagination.PaginationMetaInfo
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

class OrdersView @Inject constructor(private var timeHandler: ElberexTimeHandler) : AndroidListView<OrdersPresenter,
        OrdersAdapter>(), PaginationListener {

    private var paginationLoading = false

    /**
     * Exposed through PaginationListener; it is true only between onRequestItem and the next
     * setItems, addItems or error message.
     */
    override val isLoading: Boolean
        get() = paginationLoading

    private val paginationDownScrollListener = PaginationDownScrollListener(this)

    override fun bindView(view: View) {
        super.bindView(view)

        val fab = view.findViewById<FloatingActionButton>(R.id.send_us)
        fab.setOnClickListener {
            presenter.onSendUsClick()
        }

        // The predicate is true only for position 0, the meta header row.
        list.addItemDecoration(ElberexGroupShadowDecorator(context) { _, pos -> pos == 0 })

        list.addOnScrollListener(paginationDownScrollListener)
    }

    override fun getLayoutId() = R.layout.screen_orders

    override fun getTitle(): String = context.getString(R.string.giftstore_orders_text)

    override fun createAdapter() = OrdersAdapter(presenter, timeHandler)

    override fun isSwipeEnabled() = true

    override fun useFixedSize() = true

    fun showNetworkErrorMessage() {
        // Cleared here too, so a failed request does not leave isLoading stuck at true.
        paginationLoading = false
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun setItems(data: OrdersResponse) {
        adapter.set(data)
        paginationLoading = false
    }

    fun addItems(data: OrdersResponse) {
        adapter.add(data)
        paginationLoading = false
    }

    fun showSupportFab() {
        // The button is looked up from root on each call rather than kept from bindView.
        root.findViewById<FloatingActionButton>(R.id.send_us).visibility = View.VISIBLE
    }

    fun hideSupportFab() {
        root.findViewById<FloatingActionButton>(R.id.send_us).visibility = View.GONE
    }

    fun setPaginationMeta(paginationMeta: PaginationMetaInfo) {
        paginationDownScrollListener.setPaginationMeta(paginationMeta)
    }

    override fun onRequestItem(index: Int, page: Int) {
        // Set before the request starts so the scroll listener does not ask for the same page
        // again; setItems, addItems and showNetworkErrorMessage clear it.
        paginationLoading = true
        presenter.onRequestItems(page)
    }
}
