/*
 * Delivers app events synchronously to registered listeners, first passing each one through a
 * SwitchableEventsManager that swallows repeated on-state events, such as a second Logout before
 * Login. Dispatch and every listener change lock on the class object, so separate bus instances,
 * MyTeamEventBus included, also serialize against each other.
 */
package com.elberex.core.events

import android.content.Context
import android.os.Handler
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject

open class AndroidAppEventBus @Inject constructor(private val context: Context) : AppEventBus {
    private val eventListeners = CopyOnWriteArraySet<AppEventListener>()
    private val manager = SwitchableEventsManager()

    override fun fireEvent(event: AppEvent) {
        synchronized(com.elberex.core.events.AndroidAppEventBus::class.java) {
            // When handleIfSwitchable returns true, no listener sees the event; it also flips the
            // manager's flags, so each dispatched event must go through it.
            if (!manager.handleIfSwitchable(event)) {
                for (eventListener in eventListeners) {
                    eventListener.onEvent(event)
                }
            }
        }
    }

    override fun fireEventOnUiThread(event: AppEvent) {
        // Posts to the main looper, so fireEvent runs later on the UI thread rather than before
        // this method returns.
        Handler(context.mainLooper).post { fireEvent(event) }
    }

    override fun addListener(listener: AppEventListener) {
        synchronized(com.elberex.core.events.AndroidAppEventBus::class.java) { eventListeners.add(listener) }
    }

    override fun removeListener(listener: AppEventListener) {
        synchronized(com.elberex.core.events.AndroidAppEventBus::class.java) { eventListeners.remove(listener) }
    }

    override fun removeListenersByClass(cls: Class<*>) {
        synchronized(com.elberex.core.events.AndroidAppEventBus::class.java) {
            val listeners = CopyOnWriteArraySet<com.elberex.core.events.AppEventListener>()
            for (listener in eventListeners) {
                if (listener.javaClass == cls) listeners.add(listener)
            }
            eventListeners.removeAll(listeners)
        }
    }

    override fun removeAllListener() {
        synchronized(com.elberex.core.events.AndroidAppEventBus::class.java) { eventListeners.clear() }
    }
}
