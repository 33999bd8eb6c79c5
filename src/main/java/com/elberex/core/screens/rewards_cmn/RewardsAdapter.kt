/*
 * List adapter for reward rows stored as ComponentData. Each row uses a RewardsViewHolder from
 * item_reward that receives the TimeHandler and the three display flags. The presenter must be
 * both a ListPresenter and an OnRewardClickListener. setItems copies the given list into the
 * adapter's own list, so later changes to the caller's list are not seen, and removeItem drops one
 * row by reward id.
 */
package com.elberex.core.screens.rewards_cmn

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.Reward
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter

class RewardsAdapter<P>(
    presenter: P,
    private val timeHandler: TimeHandler,
    private val showComment: Boolean,
    private val showScores: Boolean,
    private val showDate: Boolean
) :
    ListAdapter<P, ComponentData, RewardsViewHolder<P>>(presenter)
        where P : ListPresenter<*, *, *, *>,
              P : OnRewardClickListener {

    private val items: ArrayList<ComponentData> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, presenter: P): RewardsViewHolder<P> {
        val view = inflateView(parent, R.layout.item_reward)
        return RewardsViewHolder(view, getPresenter(), timeHandler, showComment, showScores, showDate)
    }

    public override fun getItem(position: Int): ComponentData {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(list: List<ComponentData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun removeItem(reward: Reward) {
        // Only rows whose data holds an IdComponent can match, and only the first match is found.
        // When nothing matches, the index is -1 and nothing changes.
        val position = items.indexOfFirst {
            (it.data[IdComponent::class.java] as? IdComponent)?.id == reward.id
        }
        if (position >= 0) {
            items.removeAt(position)
            // Only the removed row is reported, so rows after it shift up by one position.
            notifyItemRemoved(position)
        }
    }
}
