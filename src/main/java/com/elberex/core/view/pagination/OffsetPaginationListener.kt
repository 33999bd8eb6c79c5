/*
 * Receives the offset and direction of the page the user scrolled toward, so that page can be
 * loaded.
 */
package com.elberex.core.view.pagination

interface OffsetPaginationListener {
    fun onScrollToOffset(offset: Int, direction: DirectionLoading)
}
