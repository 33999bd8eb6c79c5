/*
 * Drives a discover list screen built from two adapters, a tag strip and the main component list,
 * and both send clicks to the presenter. The presenter pushes data in through setTags, setItems
 * and refreshItem, and calls the snackbar, notifier and dialog helpers for user feedback.
 * Emptiness is judged on the combined item count of both adapters. Scroll position is saved from
 * the nested scroll view and restored to it once the list has items laid out. Tablets get a
 * three-column grid and other devices a single column.
 */
package com.elberex.discover.screens.list

import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.discover.R
import com.elberex.discover.screens.pager.ScreenStateListener
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.OnEmptyListener

class DiscoverListView : AndroidListView<DiscoverListPresenter, ComponentAdapter>(),
    HorizontalScrollListener.ScrollEventListener,
    ScreenStateListener {

    /**
     * Resolved lazily from the application assembly as the Boolean instance named by IsTablet, and
     * read when the layout manager is created.
     */
    private val isTablet by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    private val networkDialogWrapper by lazy { BaseApp.getApplication().assembly.getInstance(NetworkDialogWrapper::class.java) }

    private val scrollView by lazy {
        root.findViewById<NestedScrollView>(R.id.nested_scroll)
    }

    /**
     * Built on first use, so the presenter must already be set, because both the router and the
     * click listener come from casts of the presenter.
     */
    private val tagsAdapter by lazy {
        val config = withTagMore(presenter.router as BaseRouter)
        TagGroupAdapter(config, presenter as OnComponentClickListener)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The tag strip has its own RecyclerView in this layout, separate from the main list.
        view.findViewById<RecyclerView>(R.id.tags_list).adapter = tagsAdapter
    }

    @LayoutRes
    override fun getEmptyViewLayoutId(): Int = R.layout.empty_search_result_stub

    @MenuRes
    override fun getMenuResourceId(): Int = R.menu.menu_discover

    @LayoutRes
    override fun getLayoutId() = R.layout.screen_discover_list

    override fun createAdapter(): DiscoverComponentAdapter = DiscoverComponentAdapter(presenter as OnComponentClickListener)

    /**
     * On tablets the main list shows three items per row, and one per row elsewhere.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return if (isTablet) {
            GridLayoutManager(context, 3)
        } else {
            LinearLayoutManager(context)
        }
    }

    fun setTags(items: List<ComponentData>) {
        tagsAdapter.setItems(items)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar.invoke(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    override fun getScreenState(): Any {
        // The offset comes from the outer nested scroll view rather than from the RecyclerView
        // itself.
        return ScrollScreenState(root.findViewById<NestedScrollView>(R.id.nested_scroll).scrollY)
    }

    override fun setScreenState(state: Any?) {
        // States of any other type, including null, are ignored.
        if (state is ScrollScreenState) {
            // Restore the scroll position once the list has been laid out with items
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Layout passes made while the adapter is still empty are skipped, because
                    // there is nothing to scroll to yet. The listener stays registered until a
                    // pass with items arrives, and it removes itself first so that the restore
                    // runs once.
                    if (adapter.itemCount > 0) {
                        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        scrollView.scrollY = state.scrollY
                    }
                }
            }

            scrollView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    override fun registerEmptyListener(listener: OnEmptyListener?) {
        // Both adapters share one observer, and only whole-data onChanged notifications trigger
        // the check, so range notifications such as a single item change do not.
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // For example, 0 tags and 5 items sum to 5, which gives onNotEmpty. Only when both
                // adapters are empty is onEmpty sent.
                when (tagsAdapter.itemCount + getAdapter().itemCount) {
                    0 -> listener?.onEmpty()
                    else -> listener?.onNotEmpty()
                }
            }
        }

        tagsAdapter.registerAdapterDataObserver(observer)
        getAdapter().registerAdapterDataObserver(observer)
    }

    fun showNoNetworkMessage() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    /**
     * Shows the mobile-data charge warning, and listener runs only when the dialog's click
     * callback fires.
     */
    fun watchVideoOnMobileConnectionDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            com.elberex.learn.R.string.common_3g_charge_limit_alert_text,
            DialogInterface.OnClickListener { _, _ ->
                listener.invoke()
            }
        )
    }
}
