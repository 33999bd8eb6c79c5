/*
 * Renders a gift store product's detail screen and forwards taps on its buttons, status bar and
 * toolbar items to ShopDetailsPresenter. The presenter pushes state through the public setters and
 * show/hide pairs, most of which only set the text or visibility of one or two views. Views are
 * looked up lazily from root, so they resolve only once the layout exists. Toolbar items are
 * captured in prepareMenu and can be absent. A cart count that arrives early is held until the
 * menu is ready, and the favorite icon is carried over when the menu is prepared again.
 */
package com.elberex.gift_store.screens.details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.CounterBadge
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.decorators.SliderItemDecorator
import com.elberex.gift_store.R
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.base.AndroidView

class ShopDetailsAndroidView : AndroidView<ShopDetailsPresenter>() {

    private val imagesRecyclerView: RecyclerView by lazy {
        root.findViewById(R.id.images)
    }
    private val imagesAdapter: ProductImagesAdapter by lazy {
        ProductImagesAdapter()
    }
    private val titleLabel: TextView by lazy {
        root.findViewById(R.id.title)
    }
    private val descriptionLabel: TextView by lazy {
        root.findViewById(R.id.description)
    }
    private val dateBadge: StatusTextView by lazy {
        root.findViewById(R.id.date)
    }
    private val hitBadge: StatusTextView by lazy {
        root.findViewById(R.id.hit)
    }
    private val countLabel: TextView by lazy {
        root.findViewById(R.id.count)
    }
    private val priceLabel: TextView by lazy {
        root.findViewById(R.id.price)
    }
    private val skuTitleLabel: TextView by lazy {
        root.findViewById(R.id.sku_title)
    }
    private val skuLabel: TextView by lazy {
        root.findViewById(R.id.sku)
    }
    private val buttonContainer: View by lazy {
        root.findViewById(R.id.button_container)
    }
    private val cartButton: ElberexButtonView by lazy {
        root.findViewById(R.id.cart)
    }
    private val addToCartButton: View by lazy {
        root.findViewById(R.id.add_to_cart)
    }
    private val statusBar: StoreStatusView by lazy {
        root.findViewById(R.id.status)
    }
    private var favoriteMenuItem: MenuItem? = null
    private var cartMenuItem: MenuItem? = null
    private var cartIconCallback: ((MenuItem) -> Unit)? = null
    /**
     * Resolved once from the application's assembly when this view object is built, and used only
     * for the haptic on the favorite toggle.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    override fun bindView(view: View) {
        imagesRecyclerView.adapter = imagesAdapter
        imagesRecyclerView.addItemDecoration(SliderItemDecorator(context))
        // Makes each fling of the image slider settle on a single image, like a pager.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(imagesRecyclerView)
        cartButton.setOnClickListener {
            presenter.onInCartClick()
        }
        addToCartButton.setOnClickListener {
            presenter.onAddToCartClick()
        }
        statusBar.setOnOrdersClickListener {
            presenter.onOrdersClick()
        }
    }

    override fun hided() {
        super.hided()
        // With the cart item dropped while hidden, a setCartCount call made now stays pending in
        // cartIconCallback until the next prepareMenu.
        cartMenuItem = null
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_product_details
    }

    override fun prepareMenu(menu: Menu) {
        // Read the icon before replacing the reference, so a favorite state set on the previous
        // menu is copied onto the newly prepared item.
        val favoriteIcon = favoriteMenuItem?.icon
        favoriteMenuItem = menu.findItem(R.id.favorite)
        cartMenuItem = menu.findItem(R.id.cart)?.also { menuItem ->
            menuItem.actionView.setOnClickListener {
                onMenuItemSelected(menuItem)
            }
        }
        favoriteIcon?.let {
            favoriteMenuItem?.icon = it
        }
        // Applies any cart count that arrived before the menu existed.
        applyCartIcon()
        super.prepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.favorite) {
            presenter.onFavoriteClick()
            // The haptic fires on root after the presenter has been told, and only for the
            // favorite item.
            hapticsService.trigger(root)
        } else if (menuItem.itemId == R.id.cart) {
            presenter.onCartClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        titleLabel.text = title
    }

    fun setImages(items: List<ComponentData>) {
        imagesAdapter.setItems(items)
    }

    fun setDescription(description: String) {
        descriptionLabel.toMarkDown(description)
    }

    fun setPrice(value: String) {
        priceLabel.text = value
    }

    fun showCount(count: String) {
        countLabel.visibility = View.VISIBLE
        countLabel.text = count
    }

    fun hideCount() {
        countLabel.visibility = View.GONE
    }

    fun showOutOfStock() {
        buttonContainer.visibility = View.GONE
        // Reuses the count label for the not-available text, so a later showCount or hideCount
        // replaces or hides it.
        showCount(context.string(R.string.giftstore_not_available_text))
    }

    fun hideAvailableDate() {
        dateBadge.visibility = View.GONE
    }

    fun showAvailableDate(value: String) {
        dateBadge.visibility = View.VISIBLE
        dateBadge.text = value
    }

    fun showHit() {
        hitBadge.visibility = View.VISIBLE
    }

    fun hideHit() {
        hitBadge.visibility = View.GONE
    }

    fun showGoCartButton(inCartCount: Int) {
        addToCartButton.visibility = View.VISIBLE
        // Formats the in-cart count into the button text: with 2 items, the go-to-cart string gets
        // 2 substituted. The separate add button is also made visible.
        cartButton.text = context.string(R.string.giftstore_go_to_cart_button_text, inCartCount)
    }

    fun showAddToCartButton() {
        // Hides the separate add button and gives the main button the plain add-to-cart text.
        addToCartButton.visibility = View.GONE
        cartButton.text = context.string(R.string.giftstore_add_to_cart_button_text)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        // Does nothing if the menu has not been prepared yet, and the state is not stored anywhere
        // else for later.
        favoriteMenuItem?.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
    }

    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(tint(R.drawable.ic_bookmark, R.color.navBarElement))
    }

    fun setCartCount(count: Int) {
        // Only the latest count is kept, because a newer call replaces a callback that has not run
        // yet. For example, setCartCount(1) then setCartCount(3) before the menu exists shows 3.
        cartIconCallback = { menuItem ->
            val badge = menuItem.actionView.findViewById<CounterBadge>(R.id.badge)
            badge.setCount(count)
        }
        applyCartIcon()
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

    // The pending cart badge update is applied once the cart menu item exists, then dropped.
    private fun applyCartIcon() {
        cartMenuItem?.let { menuItem ->
            cartIconCallback?.let {
                it.invoke(menuItem)
                cartIconCallback = null
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_shop_details
    }

    fun showError(t: Throwable) {
        if (t is CodeException) {
            // Known codes map to a string resource. Any other code yields null, so no message is
            // shown for it.
            when (t.code) {
                ErrorCodes.PRODUCT_NOT_AVAILABLE -> {
                    R.string.giftstore_not_available_text
                }
                ErrorCodes.NO_MORE_PRODUCTS -> {
                    R.string.giftstore_not_enough_text
                }
                ErrorCodes.NO_MORE_POINTS -> {
                    R.string.giftstore_not_enough_points_text
                }
                else -> {
                    null
                }
            }?.let {
                Notifier.notify(root, it, length = Notifier.Length.LONG)
            }
        } else {
            // Any throwable other than CodeException is reported as a missing connection.
            showNetworkError()
        }
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_internet_error_text, length = Notifier.Length.LONG)
    }

    fun showSkuValue(title: String) {
        skuLabel.text = title
        // The title and the value are always shown or hidden together.
        skuTitleLabel.visibility = View.VISIBLE
        skuLabel.visibility = View.VISIBLE
    }

    fun hideSkuValue() {
        skuTitleLabel.visibility = View.GONE
        skuLabel.visibility = View.GONE
    }
}
