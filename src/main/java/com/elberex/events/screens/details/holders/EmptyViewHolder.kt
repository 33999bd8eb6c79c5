/*
 * A list holder that binds nothing: refreshState ignores any data, so the row shows its view
 * exactly as it was inflated.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class EmptyViewHolder(view: View, presenter: EventDetailsPresenter) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {
    override fun refreshState(actualData: Any?) {

    }
}
