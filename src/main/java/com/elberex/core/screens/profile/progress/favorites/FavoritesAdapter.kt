/*
 * Lists favorites as FavoriteHolder rows inflated from material_holder_ds. Each row's callback
 * deletes that row from items and notifies only that removal.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class FavoritesAdapter(val listener: BaseProfileMainPresenter<*, *, *, *, *>) :
    ComponentAdapter() {

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The presenter parameter is not used. Each holder gets listener instead, because
        // FavoriteHolder takes a BaseProfileMainPresenter.
        return FavoriteHolder(
            inflateView(parent, R.layout.material_holder_ds),
            presenter = listener,
            callback = { position ->
                items.removeAt(position)
                notifyItemRemoved(position)
            }
        )
    }
}
