/*
 * List row holder that shows a Reward and reports taps to a presenter that must be both a
 * ListPresenter and an OnRewardClickListener. Child views are looked up once when the holder is
 * built. The click listener reads the reward from the row's current data at tap time, so a tap
 * always uses the most recently bound item.
 */
package com.elberex.core.screens.rewards_cmn

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.BadgeView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardsViewHolder<P>(
    itemView: View,
    presenter: P,
    private val timeHandler: TimeHandler,
    private val showComment: Boolean,
    private val showScores: Boolean,
    private val showDate: Boolean
) : ScreenViewHolder<ComponentData, P>(itemView, presenter)
where P : ListPresenter<*, *, *, *>,
      P : OnRewardClickListener {

    private val image = Image()
    /**
     * Left empty, so this holder does no extra refresh when its state changes.
     */
    override fun refreshState(item: ComponentData) {}

    private val lockedReward: ImageView = itemView.findViewById(R.id.locked_reward)
    private val icon: ElberexImageView = itemView.findViewById(R.id.icon)
    private val label: TextView = itemView.findViewById(R.id.text)
    private val universalText: TextView = itemView.findViewById(R.id.universal_text)
    private val isNew: BadgeView = itemView.findViewById(R.id.badge)
    private val comment: View = itemView.findViewById(R.id.comment)

    init {
        itemView.setOnClickListener {
            // If the row has no ItemComponent, the safe cast yields null and the cast to Reward
            // then throws. Every row bound here must therefore carry an ItemComponent whose value
            // is a Reward.
            val reward: Reward = (actualData.data[ItemComponent::class.java] as? ItemComponent)?.value as Reward
            (this.presenter as OnRewardClickListener).onRewardItemClick(adapterPosition, reward)
        }
    }
}
