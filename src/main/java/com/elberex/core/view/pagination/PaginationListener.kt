package com.elberex.core.view.pagination

/**
 * The side of a page-numbered list that loads pages.
 */
interface PaginationListener {

    /**
     * True while a page request is running; no other page is asked for meanwhile.
     */
    val isLoading: Boolean

    /**
     * index is the adapter position that reached the end of the list; page counts from 1.
     */
    fun onRequestItem(index: Int, page: Int)
}
