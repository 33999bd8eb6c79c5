/*
 * Says which end of the list a page load or progress row belongs to.
 */
package com.elberex.core.view.pagination

enum class DirectionLoading {
    TOP_LOADING,
    BOTTOM_LOADING
}
