/*
 * Builds the rows of the speed chooser list. Each row inflates the shared parameter layout as a
 * SpeedHolder bound to the click listener given to this adapter.
 */
package com.elberex.core.screens.videoplayer.exoPlayer.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SpeedPlayerAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {
    /**
     * Both viewType and presenter go unused, so every item is shown as a SpeedHolder regardless of
     * its type.
     */
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Same row layout as the quality list.
        return SpeedHolder(inflateView(parent, R.layout.item_player_parameter), clickListener)
    }

}
