/*
 * Adapter for the deadline widget's inner list, showing each ComponentData with one
 * DeadlineContentItemHolder inflated from the material_holder_ds layout.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class DeadlineContentAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    var data: List<ComponentData> = emptyList()
        set(value) {
            // Replacing the list redraws every row through notifyDataSetChanged, with no per-item
            // diffing.
            field = value
            notifyDataSetChanged()
        }

    /**
     * The view type is ignored, so all positions share one holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>> = DeadlineContentItemHolder(inflateView(parent, R.layout.material_holder_ds), presenter)

    override fun getItem(position: Int) = data[position]

    override fun getItemCount(): Int = data.size
}
