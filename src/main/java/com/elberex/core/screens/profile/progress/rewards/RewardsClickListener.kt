/*
 * Callbacks for tapping the rewards group or one reward.
 */
package com.elberex.core.screens.profile.progress.rewards

import com.elberex.core.data.Reward

interface RewardsClickListener {

    fun onRewardsClick()

    fun onSingleRewardClick(reward: Reward)

}
