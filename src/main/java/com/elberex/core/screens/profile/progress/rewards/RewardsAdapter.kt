/*
 * Lists reward badges, each row a RewardHolder inflated from item_reward_component, and acts as
 * the holders' OnRewardClickListener, so a tap on any badge redraws the whole list.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.utils.OnRewardClickListener
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RewardsAdapter<P>(
    presenter: P
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter),
    OnRewardClickListener
where P : Presenter<*, *, *, *>,
      P : WidgetClick {

    private val items = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): RewardHolder<P> {
        val view = inflateView(parent, R.layout.item_reward_component)
        return RewardHolder(view, presenter, this)
    }

    // Unlike the category adapter, this shows a list of any size, including a single badge.
    fun showBadges(list: List<ComponentData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount(): Int = items.size

    // Called by RewardHolder after each tap, and it refreshes every row, not just the tapped one.
    override fun updateItem() {
        notifyDataSetChanged()
    }

}
