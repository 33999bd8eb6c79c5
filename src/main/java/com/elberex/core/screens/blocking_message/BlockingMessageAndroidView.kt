/*
 * Shows blocking messages as a horizontal, transparent list that the user cannot scroll by hand.
 * The presenter drives it: it passes messages to setData, advances with toNextMessage, and slides
 * the list up or down. The presenter also handles item clicks through the adapter.
 */
package com.elberex.core.screens.blocking_message

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.blocking_message.adapter.BlockingMessageAdapter
import com.elberex.core.screens.blocking_message.adapter.LimitedRecyclerView
import com.elberex.core.screens.blocking_message.adapter.OnDeeplinkClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.slideDown
import com.elberex.core.slideUp
import com.elberex.screens.android.screen.list.AndroidListView

class BlockingMessageAndroidView : AndroidListView<BlockingMessagePresenter, BlockingMessageAdapter>() {

    override fun bindView(view: View) {
        super.bindView(view)

        // Swallows touches; on drag keeps the list pinned to the fully visible message
        list.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_MOVE) {
                list.scrollToPosition((list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
            }
            // Returning true consumes every touch event, so the RecyclerView never gets a drag or
            // fling.
            true
        }
        (list as LimitedRecyclerView).setScrollEnabled(false)
    }

    override fun createAdapter(): BlockingMessageAdapter {
        // The presenter must implement both listener interfaces, or these casts throw
        // ClassCastException.
        return BlockingMessageAdapter(presenter as OnComponentClickListener, presenter as OnDeeplinkClickListener)
    }

    override fun getLayoutId() = R.layout.screen_blocking_message_frame

    override fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    override fun isTransparent(): Boolean = true

    fun setData(messages: List<ComponentData>) {
        adapter.setItems(messages)
    }

    fun showToastNetworkError() {

        // Shown as a long notification anchored to the root view.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun toNextMessage() {
        // Moves one item past the first visible item. If item 2 is first visible, even partly, it
        // scrolls smoothly to item 3.
        list.smoothScrollToPosition((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1)
    }

    fun hideBlockMessage() {
        // Hides the message list with a slide-down animation.
        list.slideDown()
    }

    fun showBlockMessage() {
        list.slideUp()
    }
}
