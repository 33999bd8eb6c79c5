/*
 * Turns RecyclerView scroll state changes into two callbacks: a drag starting and scrolling coming
 * to rest.
 */
package com.elberex.core.view

import androidx.recyclerview.widget.RecyclerView

class HorizontalScrollListener(
        private val scrollEventListener: ScrollEventListener
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Settling after a fling reports nothing; only the idle state ends the scroll.
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                scrollEventListener.onStartScrolling()
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                scrollEventListener.onFinishScroll()
            }
        }
    }

    interface ScrollEventListener {
        /**
         * Empty defaults let implementers override just the callback they need.
         */
        fun onStartScrolling() {}
        fun onFinishScroll() {}
    }

}
