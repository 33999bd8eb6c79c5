/*
 * Supplies the message list with item holders and forwards item clicks to the listener given at
 * construction.
 */
package com.elberex.message_chat.screens.messages

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MessagesComponentAdapter(
    val listener: OnComponentClickListener,
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Every view type gets the same message holder, inflated from item_message_component.
        // Clicks reach the adapter's listener, not the presenter argument.
        return MessageComponentViewHolder(
            view = inflateView(parent, R.layout.item_message_component),
            listener = listener,
        )
    }
}
