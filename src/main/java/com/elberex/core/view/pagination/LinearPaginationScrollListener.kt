/*
 * Watches a pagination list and, when a progress row becomes visible at either end, asks listener
 * for the page at the matching offset. It sends at most one request per THROTTLE milliseconds,
 * shared by both ends. setOffsets starts a top and bottom offset window, and updateOffset moves
 * that window after each page. canScrollTop and canScrollBottom read the window to decide whether
 * progress rows are shown. onScrolled casts the layout manager to LinearLayoutManager and the
 * adapter to LinearPaginationAdapter, so any other types throw there.
 */
package com.elberex.core.view.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.view.pagination.DirectionLoading.BOTTOM_LOADING
import com.elberex.core.view.pagination.DirectionLoading.TOP_LOADING

class LinearPaginationScrollListener : RecyclerView.OnScrollListener() {

    var listener: OffsetPaginationListener? = null
    /**
     * The offset to request for the page above; it can go negative, and getOffset clamps it to 0.
     */
    private var offsetTop = 0
    private var offsetBottom = 0
    /**
     * The offsets where the loaded range currently starts and ends; offsetCurrentTop above 0 means
     * earlier rows exist.
     */
    private var offsetCurrentTop = 0
    private var offsetCurrentBottom = 0
    /**
     * canScrollBottom compares offsetBottom against this count.
     */
    var total = 0
    var limit = 0
    /**
     * One timestamp serves both directions, so a top request also delays a bottom one.
     */
    var startThrottleTime: Long = 0
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val adapter = recyclerView.adapter as LinearPaginationAdapter<*, *>
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        val lastAdapterIndex = adapter.itemCount - 1
        // A visible progress item at either end requests the next page, at most once per THROTTLE ms
        if (firstVisiblePosition == 0) {
            if (adapter.isLoading(firstVisiblePosition)) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - startThrottleTime > THROTTLE) {
                    startThrottleTime = currentTime
                    println("${adapter}size adapter ${adapter.data.size}")
                    listener?.onScrollToOffset(getOffset(TOP_LOADING), TOP_LOADING)
                }
            }
        } else if (lastVisiblePosition > 0 && lastVisiblePosition == lastAdapterIndex) {
            if (adapter.isLoading(lastVisiblePosition)) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - startThrottleTime > THROTTLE) {
                    startThrottleTime = currentTime
                    println("${adapter}size adapter ${adapter.data.size}")
                    listener?.onScrollToOffset(getOffset(BOTTOM_LOADING), BOTTOM_LOADING)
                }
            }
        }
    }

    fun canScrollTop(): Boolean {
        return offsetCurrentTop > 0
    }

    fun canScrollBottom(): Boolean {
        // With total 100 after setOffsets(40, 20), offsetBottom is 60, so a bottom progress row
        // shows; once a page moves it to 100, it no longer does.
        return offsetBottom < total
    }

    private fun getOffset(direction: DirectionLoading): Int {
        return when (direction) {
            TOP_LOADING -> {
                if (offsetTop > 0) {
                    offsetTop
                } else {
                    0
                }
            }
            BOTTOM_LOADING -> {
                offsetBottom
            }
        }
    }

    /**
     * For TOP, offset 40 with 20 elements sets offsetTop to 20, the next page up, and
     * offsetCurrentTop to 40; for BOTTOM, it sets offsetBottom to 60.
     */
    fun updateOffset(offset: Int, countElements: Int, direction: DirectionLoading) {
        when (direction) {
            TOP_LOADING -> {
                offsetTop =
                    offset - countElements
                offsetCurrentTop = offset
            }
            BOTTOM_LOADING -> {
                offsetBottom = offset + countElements
                offsetCurrentBottom = offset
            }
        }
    }

    fun setOffsets(offset: Int, countElements: Int) {
        offsetCurrentTop = offset
        offsetCurrentBottom = offset
        offsetTop =
            offset - countElements
        offsetBottom = offset + countElements
    }

    companion object {
        /**
         * In milliseconds, compared against differences of System.currentTimeMillis.
         */
        const val THROTTLE = 300
    }
}
