/*
 * Supplies holders for a component list, and every row is built the same way: it inflates one
 * phone grid layout and wraps it in a holder that reports taps to the listener given to this
 * adapter.
 */
package com.elberex.profile.screens.deadline_content.adapter

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DeadlineContentAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * The type and presenter arguments are not used here, so every view type gets the same layout
     * and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    type: Int,
                                    presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.material_holder_phone_grid_ds)
        return DeadlineContentHolder(view, listener)
    }
}
