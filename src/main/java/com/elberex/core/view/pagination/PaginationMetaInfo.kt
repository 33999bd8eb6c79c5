/*
 * Holds the page size and page count that PaginationDownScrollListener reads to decide whether
 * another page is requested.
 */
package com.elberex.core.view.pagination

/**
 * Paging of a list: items per page, and the page count the server reported.
 */
class PaginationMetaInfo(val limit: Int = DEFAULT_LIMIT) {

    /**
     * 1 until the first response tells the real count.
     */
    var maxPage: Int = 1

    companion object {
        const val DEFAULT_LIMIT = 20
    }
}
