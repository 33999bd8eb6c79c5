/*
 * Adapter that creates a row for each blocking message. Every holder inflates
 * item_blocking_message and gets the same two listeners the adapter was built with, so button and
 * deeplink clicks from any row reach one shared pair of handlers.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class BlockingMessageAdapter(
    private val clickListener: OnComponentClickListener,
    private val onDeeplinkClickListener: OnDeeplinkClickListener
) : ComponentAdapter() {
    /**
     * The type and presenter arguments are ignored, so every view type gets the same holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view: View = inflateView(parent, R.layout.item_blocking_message)
        return BlockingMessageViewHolder(view, clickListener, onDeeplinkClickListener)
    }
}
