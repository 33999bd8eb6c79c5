/*
 * Carries what the reward details screen needs to show one reward and act on it.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class RewardDetailsArguments @Inject constructor(
   var reward: Reward,
   val isUserBoss: Boolean,
   val rewardAction: Int,
   val userId: Int?,
   val badgeId: Int?,
   val managerId: Int?
) : ScreenArguments {

   /**
    * Badge-only form with a blank Reward and action 0, so the screen must load the real reward by
    * badgeId.
    */
   constructor(badgeId: Int, managerId: Int?) : this(Reward(), false, 0, null, badgeId, managerId)

}
