/*
 * Fallback row holder; refreshState does nothing, so the inflated item_empty layout shows
 * unchanged.
 */
package com.elberex.authorization.screens.login_screen

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder

internal class EmptyViewHolder(itemView: View) : ComponentHolder(itemView) {

    override fun refreshState(actualData: ComponentData) {
        // Stub
    }
}
