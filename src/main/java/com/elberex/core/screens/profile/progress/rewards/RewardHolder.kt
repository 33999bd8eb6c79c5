/*
 * Shows one reward through RewardComponentView, and on a tap sends a "badge" click with the row's
 * Reward and a callback, then asks the owning adapter to refresh.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.utils.OnRewardClickListener
import com.elberex.core.view.RewardComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RewardHolder<P>(view: View, presenter: P, val listener: OnRewardClickListener) :
        ScreenViewHolder<ComponentData, P>(view, presenter)
        where P : Presenter<*, *, *, *>,
              P : WidgetClick {

    init {
        itemView.setOnClickListener {
            // The callback treats its argument as the new isNew flag, writes it onto the Reward,
            // drops any IsNewComponent from the row's data and redraws this row.
            presenter.onWidgetClick("badge", null, (actualData.data[ItemComponent::class.java] as? ItemComponent)?.get() as Reward) {
                ((actualData.data[ItemComponent::class.java] as? ItemComponent)?.value as Reward).isNew = it as Boolean
                if (actualData.data[IsNewComponent::class.java] is IsNewComponent) {
                    actualData.data.remove(IsNewComponent::class.java)
                }
                refreshState(actualData)
            }
            // updateItem runs as soon as onWidgetClick returns, whether or not the callback has
            // run yet.
            listener.updateItem()
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<RewardComponentView>(R.id.reward).setMaterial(actualData)
    }
}
