/*
 * Binds one reward cell by handing its ComponentData to a RewardComponentView, and reports taps on
 * the whole cell to the listener.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.RewardComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryViewHolder(
    view: View,
    val listener: OnComponentClickListener
) : ScreenViewHolder<ComponentData, EmptyPresenter>(view, emptyPresenter) {

    init {
        // Registered once per holder; the lambda reads actualData when the tap happens, not when
        // the holder is created.
        itemView.setOnClickListener {
            listener.onClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {

        itemView.findViewById<RewardComponentView>(R.id.reward)
            .setMaterial(actualData)
    }
}
