/*
 * Requests the next page when the list is scrolled to the bottom, one request at a time, until a
 * load reports finished. Calling reset starts again at page 1.
 */
package com.elberex.core.services

class ScrollDownPagination(private val callback: OnRequestPageListener) : OnLoadPageFinishCallback, OnDownScrollListener {
    private var page = 1
    private var finished = false
    private var isLoading = false

    fun reset() {
        page = 1
        finished = false
        isLoading = false
    }

    override fun onScrollIsDown() {
        if (!finished && !isLoading) {
            isLoading = true
            callback.onLoadPage(page++, this)
        }
    }

    override fun onLoadPageFinished(finished: Boolean) {
        isLoading = false
        this.finished = finished
    }

    override fun onLoadPageError() {
        isLoading = false
        // Steps back so the failed page is requested again on the next scroll.
        page--
    }
}
