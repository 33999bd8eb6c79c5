/*
 * Works like the verification adapter and also tells downScrollListener each time the last item is
 * bound, which happens when that row is about to show.
 */
package com.elberex.authorization.screens.verification

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class VerificationInfoAdapter(
    private val downScrollListener: OnDownScrollListener,
    val clickListener: OnComponentClickListener
) : VerificationAdapter(clickListener) {
    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // With 4 items, binding position 3 fires the listener. It fires again each time that row
        // is bound.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }


}
