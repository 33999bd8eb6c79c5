/*
 * Click callbacks for content rows, adding a "more" action with an empty default body and a tag
 * that marks favourite clicks.
 */
package com.elberex.core.view.adapters.rows

import com.elberex.core.data.components.OnComponentClickListener

interface RowClickListener : OnComponentClickListener {

    companion object {
        const val CLICK_FAVORITES = "favorites"
    }

    fun onMoreClick(categoryId: Int, categoryTitle: String) {

    }
}
