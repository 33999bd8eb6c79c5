/*
 * Passes core show-blocking-message events on to the injected listener, which opens the blocking
 * message screen; it ignores every other event type.
 */
package com.elberex.event.listener

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.navigation.BlockingMessageShowListener

class BlockingMessageEventListener(
        val listener: BlockingMessageShowListener
): AppEventListener {
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.ShowBlockingMessage) {
            listener.startBlockingMessageScreen()
        }
    }
}
