/*
 * Lets the adapter ask, after each update, whether a progress row belongs at the top or bottom.
 */
package com.elberex.core.view.pagination

interface NeedShowProgressBars {
    fun needShowTopProgress(): Boolean
    fun needShowBottomProgress(): Boolean
}
