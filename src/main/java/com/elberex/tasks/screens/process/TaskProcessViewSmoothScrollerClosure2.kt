/*
 * Creates a smooth scroller that snaps its target row to the top edge of the list. This makes a
 * scrolled-to item appear at the top rather than just inside the visible area.
 */
package com.elberex.tasks.screens.process

import androidx.recyclerview.widget.LinearSmoothScroller

internal class TaskProcessViewSmoothScrollerClosure2(private val view: TaskProcessView) : () -> LinearSmoothScroller {
    override fun invoke() = object : LinearSmoothScroller(view.context) {
        override fun getVerticalSnapPreference() = SNAP_TO_START
    }
}
