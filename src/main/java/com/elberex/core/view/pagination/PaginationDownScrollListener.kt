/*
 * Watches a LinearLayoutManager list and calls PaginationListener.onRequestItem once the last
 * adapter position is visible, the list has been scrolled down, and no load is running. The page
 * number comes from the item count and the PaginationMetaInfo set by the caller.
 */
package com.elberex.core.view.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the last item comes into view while scrolling down. The next page
 * follows from the items already shown: every full page of limit items moves it on by one, and
 * none is asked for past maxPage. Extra rows that are not page items (a header) count to neither.
 */
class PaginationDownScrollListener(
    private val listener: PaginationListener,
    private val extraItemsCount: Int = 1
) : RecyclerView.OnScrollListener() {

    /**
     * Until setPaginationMeta is called, the limit is 20 and maxPage is 1, so only a first page
     * can be asked for.
     */
    private var paginationMeta = PaginationMetaInfo()

    fun setPaginationMeta(paginationMeta: PaginationMetaInfo) {
        this.paginationMeta = paginationMeta
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0 || listener.isLoading) {
            return
        }
        // Other layout managers are ignored, and nothing is requested for them.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = layoutManager.itemCount
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (lastVisible == RecyclerView.NO_POSITION || lastVisible < itemCount - 1) {
            return
        }
        // Example: 41 items with one extra row give 40 page items, two full pages of 20, so
        // nextPage is 3; if maxPage is 2, nothing is requested.
        val pageItems = (itemCount - extraItemsCount).coerceAtLeast(0)
        // A page shorter than limit is the last one, so nothing follows it.
        if (pageItems % paginationMeta.limit != 0) {
            return
        }
        val nextPage = pageItems / paginationMeta.limit + 1
        if (nextPage <= paginationMeta.maxPage) {
            listener.onRequestItem(lastVisible, nextPage)
        }
    }
}
