/*
 * Renders the gift store cart as a refreshable list with a status bar, an order button and a terms
 * link, and turns user actions into CartPresenter calls. The presenter drives the screen back
 * through public methods. These set items and points, toggle the orders badge, switch the order
 * button between enabled and disabled states, and show snackbars and dialogs. A clear-cart menu
 * item is kept across menu rebuilds and toggled by the empty and non-empty list states. Views are
 * looked up lazily from root, so they resolve only after the layout exists.
 */
package com.elberex.gift_store.screens.cart

import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elberex.core.SnackBarAction
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.makeLink
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.view.ElberexButtonView
import com.elberex.gift_store.R
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class CartAndroidView : AndroidListView<CartPresenter, CartAdapter>() {

    /**
     * Stays null until prepareMenu runs, so show/hide calls made before that have no effect.
     */
    private var clearMenuItem: MenuItem? = null
    /**
     * Kept so hided can dismiss an undo snackbar that is still showing when the screen is hidden.
     */
    private var itemMessageSnackBar: Snackbar? = null
    private val statusBar: StoreStatusView by lazy {
        root.findViewById<StoreStatusView>(R.id.status)
    }
    private val conditionsLabel: TextView by lazy {
        root.findViewById<TextView>(R.id.conditions)
    }
    private val cartButton: ElberexButtonView by lazy {
        root.findViewById<ElberexButtonView>(R.id.cart)
    }
    private val buttonsLayout: View by lazy {
        root.findViewById<View>(R.id.button_container)
    }

    override fun createAdapter(): CartAdapter {
        // The presenter is cast to OnComponentClickListener, so it must implement that interface
        // or this cast throws.
        return CartAdapter(presenter as OnComponentClickListener)
    }

    override fun getTitle(): String {
        return context.getString(R.string.giftstore_cart_text)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_shop_cart
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_cart_empty
    }

    override fun getMenuResourceId(): Int = R.menu.menu_cart

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // Visibility is read from the previous MenuItem before it is replaced, so state set by
        // onEmpty or onNotEmpty survives menu re-inflation; on the first call there is no item and
        // the action starts hidden.
        val check = clearMenuItem?.isVisible ?: false
        clearMenuItem = menu?.findItem(R.id.action_clear)
        clearMenuItem?.isVisible = check
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.action_clear) {
            presenter.onCartClearClick()
        }
        // The clear action still falls through to the superclass handler.
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        super.bindView(view)

        statusBar.setOnOrdersClickListener { presenter.onOrdersClick() }
        cartButton.setOnClickListener {
            // Sends the adapter's current items, so the order covers exactly what the list shows.
            presenter.onCreateOrderClick(adapter.adapterItems)
        }
        conditionsLabel.setOnClickListener {
            presenter.onConditionsClick()
        }

        val conditionsText = context.string(R.string.giftstore_by_placing_order_i_agree_to_text)
        val textLink = context.string(R.string.giftstore_with_terms_of_receiving_gifts_button).makeLink()
        // The agreement text and the link-styled terms phrase go on separate lines; the whole
        // label handles the click, not just the link part.
        conditionsLabel.text = SpannableStringBuilder(conditionsText).append("\n").append(textLink)

        // The empty-state button is looked up from the bound view and sends the user back to the
        // store's main screen.
        view.findViewById<View>(R.id.empty_button).setOnClickListener {
            presenter.onGoToMainClick()
        }
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun hided() {
        super.hided()
        itemMessageSnackBar?.dismiss()
    }

    override fun onEmpty() {
        super.onEmpty()
        buttonsLayout.visibility = View.GONE
        hideCartClearButton()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        buttonsLayout.visibility = View.VISIBLE
        showCartClearButton()
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showRemovedMessage(id: Int, count: Int) {
        val resources = root.resources
        val message = resources.getString(R.string.giftstore_gift_deleted_text)
        // Restore is offered only when count is positive; with count 0 the snackbar has no action.
        val action = if (count > 0) {
            SnackBarAction(context.getString(R.string.giftstore_restore_button_text)) {
                presenter.onCancelRemove(id, count)
            }
        } else {
            null
        }
        // Replaces any earlier reference, so hided dismisses only the latest snackbar.
        itemMessageSnackBar = root.snackBar(message, action)
    }

    fun showOrderCreatedMessage() {
        // Not cancelable, so the dialog can be left only through its button, which returns to the
        // store main screen.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.giftstore_order_created_text)
            .setMessage(R.string.giftstore_get_item_from_manager_text)
            .setCancelable(false)
            .setPositiveButton(R.string.giftstore_return_to_store_text) { dialog, id ->
                presenter.onGoToMainClick()
            }.show()
    }

    /**
     * A non-cancelable notice whose only button just closes it.
     */
    fun showNoMorePointsMessage() {
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.giftstore_not_enough_points_text)
            .setCancelable(false)
            .setPositiveButton(R.string.common_close_button) { dialog, id ->
                dialog.dismiss()
            }.show()
    }

    fun setUserPoints(value: Int) {
        statusBar.setUserPoints(value)
    }

    fun showNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(true)
    }

    fun hideNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(false)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    /**
     * The three button setters differ only in the enabled flag and plural resource. Enabled shows
     * the gifts total, disabled shows the points still needed, and available-disabled shows the
     * total but blocks taps. points.toInt() picks the plural category and points fills the
     * placeholder; for points = 5, quantity 5 selects the form and 5 is printed.
     */
    fun setCartButtonEnabled(points: Long) {
        with(cartButton) {
            isEnabled = true
            // this@CartAndroidView is needed because inside with(cartButton) a bare context would
            // resolve to the button's own context.
            text = this@CartAndroidView.context.quantityString(
                R.plurals.giftstore_d_gifts_for_text,
                points.toInt(),
                points
            )
        }
    }

    fun setCartButtonDisabled(points: Long) {
        with(cartButton) {
            isEnabled = false
            text = this@CartAndroidView.context.quantityString(
                R.plurals.giftstore_you_need_d_more_points_button,
                points.toInt(),
                points
            )
        }
    }

    fun setCartButtonAvailableDisabled(points: Long) {
        with(cartButton) {
            isEnabled = false
            text = this@CartAndroidView.context.quantityString(
                R.plurals.giftstore_d_gifts_for_text,
                points.toInt(),
                points
            )
        }
    }

    fun scrollToItem(position: Int) {
        // Positions outside 0 until itemCount are ignored instead of being passed to the list.
        if (position < 0 || position >= adapter.itemCount) return
        list.smoothScrollToPosition(position)
    }

    fun hideContent() {
        // refreshLayout is nullable, hence the safe call; buttonsLayout is a non-null lazy lookup.
        refreshLayout?.visibility = View.GONE
        buttonsLayout.visibility = View.GONE
    }

    fun showContent() {
        refreshLayout?.visibility = View.VISIBLE
        buttonsLayout.visibility = View.VISIBLE
    }

    fun showNetworkError() {
        // Stops any pull-to-refresh spinner before showing the long error notice.
        refreshLayout?.isRefreshing = false
        Notifier.notify(
                root, R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
        )
    }

    /**
     * function runs only on Yes; No just closes the dialog.
     */
    fun showCartClearDialog(function: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.giftstore_clear_cart_confirmation_text)
            .setPositiveButton(R.string.common_yes_button) { d, _ ->
                function.invoke()
            }.setNegativeButton(R.string.common_no_button, null)
            .show()
    }

    /**
     * Like hideCartClearButton, this acts only after prepareMenu has stored the menu item.
     */
    fun showCartClearButton() {
        clearMenuItem?.isVisible = true
    }

    fun hideCartClearButton() {
        clearMenuItem?.isVisible = false
    }
}
