/*
 * Tracks the range of offsets loaded so far and asks for the block before it on a top scroll or
 * the block after it on a bottom scroll, one request at a time. Each finished load widens the
 * range and stores the latest limit and total count.
 */
package com.elberex.core.services

import kotlin.math.max
import kotlin.math.min

class ScrollOffsetPagination(private val callback: OnRequestOffsetListener) : OnLoadOffsetFinishCallback, OnTopDownScrollListener {
    private var topOffset: Int = Int.MAX_VALUE
    private var bottomOffset: Int = 0
    private var itemLimit: Int = 0
    private var itemCount: Int = 0
    private var isLoading = false

    fun reset() {
        isLoading = false
        topOffset = Int.MAX_VALUE
        bottomOffset = 0
        itemLimit = 0
        itemCount = 0
    }

    override fun onScrollIsTop() {
        if (!isLoading && topOffset > 0) {
            isLoading = true
            // For example, topOffset 40 with limit 20 requests offset 20. The start is clamped at
            // 0, and nothing is requested once the top reaches 0.
            callback.onLoadPage(max(0, topOffset - itemLimit), itemLimit, 1, this)
        }
    }

    override fun onScrollIsDown() {
        if (!isLoading) {
            isLoading = true
            callback.onLoadPage(min(itemCount, bottomOffset), itemLimit, 2, this)
        }
    }

    override fun onLoadOffsetFinished(offset: Int, limit: Int, count: Int) {
        isLoading = false
        itemCount = count
        itemLimit = limit
        if (offset < topOffset) {
            topOffset = offset
        }
        if (offset + limit > bottomOffset) {
            bottomOffset = offset + limit
        }
    }

    override fun onLoadOffsetError() {
        isLoading = false
    }
}
