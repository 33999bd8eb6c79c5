/*
 * Supplies FavoriteListHolder rows to the favorites list, giving every holder the injected
 * presenter, and lets a caller drop a single row in place.
 */
package com.elberex.profile.screens.favorites

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.profile.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class FavoriteMaterialsListAdapter @Inject constructor(
    val presenter: FavoriteMaterialsListPresenter
) : ComponentAdapter() {

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The presenter argument and the view type are ignored; each row uses this.presenter.
        return FavoriteListHolder(inflateView(parent, R.layout.item_favorite_list_holder), this.presenter)
    }

    fun deleteItem(position: Int) {
        items.removeAt(position)
        // Only the one removed row is announced, so the rows below shift without a full rebind.
        notifyItemRangeRemoved(position, 1)
    }
}
