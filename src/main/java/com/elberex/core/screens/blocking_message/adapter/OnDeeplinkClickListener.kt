/*
 * Callback for deeplink taps, carrying a flag that marks the last message.
 */
package com.elberex.core.screens.blocking_message.adapter

import com.elberex.core.data.ComponentData

interface OnDeeplinkClickListener {
    fun onDeeplinkClick(item: ComponentData, isLastMessage: Boolean)
}
