/*
 * Hosts the messages list screen and wires a scroll-to-top button and a sync menu action to the
 * presenter. It builds a MessagesComponentAdapter that sends item clicks to the presenter and
 * gives the presenter methods to push items, show network or coded errors, and scroll. The
 * scroll-to-top button is shown or hidden from the list's scroll events and is hidden again before
 * a programmatic scroll.
 */
package com.elberex.message_chat.screens.messages

import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.Notifier
import com.elberex.message_chat.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MessagesAndroidView : ElberexListView<MessagesPresenter, MessagesComponentAdapter>() {

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)

    override fun bindView(view: View) {
        root.findViewById<FloatingActionButton>(R.id.scroll_up).setOnClickListener {
            presenter.onScrollUpClick()
        }

        root.findViewById<RecyclerView>(R.id.list).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    (root.findViewById<RecyclerView>(R.id.list).layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        if (layoutManager.findFirstVisibleItemPosition() != 0 && dy < 0) {
                            showScrollUpFab()
                        } else {
                            hideScrollUpFab()
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            },
        )
        super.bindView(view)
    }

    override fun getMenuResourceId(): Int = R.menu.message_main_menu

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            // The sync item asks the presenter to refresh and reports the event as handled. Other
            // items go to the base class.
            R.id.sync -> {
                presenter.onRefreshClick()
                true
            }

            else -> super.onMenuItemSelected(menuItem)
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_admin_channel

    override fun getTitle(): String = context.getString(R.string.messages_notifications_tab_name)

    /**
     * The presenter is the click listener for every message item.
     */
    override fun createAdapter(): MessagesComponentAdapter = MessagesComponentAdapter(presenter)

    override fun isSwipeEnabled(): Boolean = true

    fun setItems(beanList: List<ComponentData>) {
        adapter.setItems(beanList)
    }

    fun showNetworkErrorToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG,
        )
    }

    fun showCodeError(code: Int) {
        // The message text for an error code comes from MessagesStringProvider.
        Notifier.notify(root, stringProvider.getErrorText(code), Notifier.Length.LONG)
    }

    fun showScrollUpFab() {
        val scrollUpFab = root.findViewById<FloatingActionButton>(R.id.scroll_up)
        // The null check makes this do nothing when the layout has no scroll_up view.
        scrollUpFab?.show()
    }

    fun hideScrollUpFab() {
        val scrollUpFab = root.findViewById<FloatingActionButton>(R.id.scroll_up)
        scrollUpFab?.hide()
    }

    fun scrollToPosition(order: Int) {
        // Upward scroll events during the smooth scroll can show the button again while the first
        // item is still off screen.
        hideScrollUpFab()
        root.findViewById<RecyclerView>(R.id.list).smoothScrollToPosition(order)
    }
}
