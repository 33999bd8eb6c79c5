/*
 * Shows a grid of shop items with a status strip, a sorting dialog and a cart badge in the toolbar
 * menu, and passes user actions to the presenter. The presenter drives the screen by calling the
 * public methods to fill or extend the list, update the strip and toggle content. The paging
 * helper is shared with the adapter, which uses it to request more pages. Cart badge updates are
 * stored as a pending callback and run once the cart menu item exists. Because `hided` drops the
 * menu item reference, an update that arrives while the screen is hidden waits for the next
 * `prepareMenu`.
 */
package com.elberex.gift_store.screens.main

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.getModuleTitle
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.utils.DialogUtils
import com.elberex.gift_store.R
import com.elberex.gift_store.screens.main.adapter.ShopItemsComponentAdapter
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ShopMainAndroidView : AndroidListView<ShopMainPresenter, ComponentAdapter>() {

    /**
     * Created lazily on first use, so the presenter must already be set. The same instance is
     * handed to the adapter and reset by `resetPage`, so both work on one paging state.
     */
    private val pagination: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter as OnRequestPageListener)
    }

    /**
     * Read once from the app assembly. It sets the grid column count and whether the sorting
     * dialog is resized.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().getAssembly()
            .getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    private val statusBar: StoreStatusView by lazy { root.findViewById(R.id.status) }
    private val statusBarShadow: View by lazy { root.findViewById(R.id.status_shadow) }

    private var cartMenuItem: MenuItem? = null
    /**
     * Holds the latest badge update that has not been applied. It is null once applied or if none
     * was requested.
     */
    private var cartIconCallback: ((MenuItem) -> Unit)? = null

    private var sortMenuItem: MenuItem? = null
    private var dialog: AlertDialog? = null

    override fun getLayoutId() = R.layout.screen_shop_main

    override fun getEmptyViewLayoutId() = R.layout.layout_empty_no_data

    override fun bindView(contentView: View) {
        super.bindView(contentView)
        statusBar.setOnOrdersClickListener {
            presenter.onOrdersClick()
        }
    }

    /**
     * Dropping the reference makes `applyCartIcon` keep any later badge update pending instead of
     * writing to a menu item that is no longer shown.
     */
    override fun hided() {
        super.hided()
        cartMenuItem = null
    }

    /**
     * A tablet gets 3 columns and any other device gets 2.
     */
    override fun createLayoutManager(): GridLayoutManager = GridLayoutManager(context, if (isTablet) 3 else 2)

    override fun getMenuResourceId(): Int = R.menu.menu_gifts_main

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_sorting -> presenter.onSortingMenuClick()
            R.id.cart -> presenter.onCardClick()
        }
        // Both handled items still return the superclass result, so handling here does not consume
        // the event.
        return super.onMenuItemSelected(menuItem)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)

        // keep the sorting icon across menu re-creation
        val oldIcon = sortMenuItem?.icon

        // A menu item with an action view does not report its own clicks, so clicks on the view
        // are routed back through `onMenuItemSelected` with this item.
        cartMenuItem = menu.findItem(R.id.cart)?.apply {
            actionView.setOnClickListener { onMenuItemSelected(this) }
        }

        sortMenuItem = menu.findItem(R.id.action_sorting)

        // A freshly inflated menu would show its default icon, so the previous one is put back if
        // there was one.
        if (oldIcon != null) {
            sortMenuItem?.icon = oldIcon
        }

        // Applies any badge count that arrived before this menu existed.
        applyCartIcon()
    }

    override fun getTitle(): String = getModuleTitle(this)

    override fun isSwipeEnabled(): Boolean = true

    override fun createAdapter(): ShopItemsComponentAdapter {
        return ShopItemsComponentAdapter(pagination, presenter as OnComponentClickListener)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * `sort` is a child index in the radio group. For example, 1 checks the second button. The
     * confirmed choice is sent back as the same kind of index.
     */
    fun showSortingDialog(sort: Int) {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.dialog_sorting, root as ViewGroup, false)
        val radiogroup: RadioGroup = view.findViewById(R.id.sorting_radio_group)
        val radiobutton = radiogroup.getChildAt(sort)
        (radiobutton as Checkable).isChecked = true
        dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setTitle(R.string.common_filter_sort_text)
            .setPositiveButton(R.string.common_filter_sort_text) { _, _ ->
                val indexOfChild = radiogroup.indexOfChild(
                    radiogroup.findViewById(radiogroup.checkedRadioButtonId)
                )
                presenter.onApplySortingClick(indexOfChild)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // The dialog is resized only on tablets, and only after `show()` has returned it.
        if (isTablet) {
            dialog?.let { DialogUtils.resizeDialogWindow(it, view, false) }
        }
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun addItems(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    /**
     * Clears the paging state and then reports a scroll to the end, so paging starts again from
     * its reset state.
     */
    fun resetPage() {
        pagination.reset()
        pagination.onScrollIsDown()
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

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    /**
     * Only the newest count is kept: a call made while the menu item is missing replaces any
     * earlier pending one. The update runs now if the item exists, or later from `prepareMenu`.
     */
    fun setCartCount(count: Int) {
        cartIconCallback = { menuItem ->
            menuItem.actionView
                .findViewById<CounterBadge>(R.id.badge)
                .setCount(count)
        }
        applyCartIcon()
    }

    /**
     * Menu items may still be null before the menu is prepared. In that case only the status views
     * change.
     */
    fun showContent() {
        statusBar.visibility = View.VISIBLE
        statusBarShadow.visibility = View.VISIBLE
        cartMenuItem?.isVisible = true
        sortMenuItem?.isVisible = true
    }

    fun hideContent() {
        statusBar.visibility = View.GONE
        statusBarShadow.visibility = View.GONE
        cartMenuItem?.isVisible = false
        sortMenuItem?.isVisible = false
    }

    // the badge can only be updated once the cart menu item exists
    private fun applyCartIcon() {
        cartMenuItem?.let {
            cartIconCallback?.invoke(it)
            cartIconCallback = null
        }
    }
}
