/*
 * Factory function that builds a fresh smooth scroller on each call, using the view's context. The
 * scroller brings a scrolled-to item flush with the top of the list.
 */
package com.elberex.events.screens.events

import androidx.recyclerview.widget.LinearSmoothScroller

internal class EventsAndroidViewSmoothScrollerClosure2(
    private val view: EventsAndroidView<*>
) : () -> LinearSmoothScroller {

    override fun invoke(): LinearSmoothScroller {
        return object : LinearSmoothScroller(view.context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
    }
}
