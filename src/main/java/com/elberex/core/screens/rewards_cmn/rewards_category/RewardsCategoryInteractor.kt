/*
 * Handles what follows when a user opens a new reward: it passes the reward's id to
 * RewardsIsNewProvider and then starts a rewards sync.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.Reward
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RewardsCategoryInteractor @Inject constructor(
    private val isNewProvider: RewardsIsNewProvider,
    private val rewardsSyncService: RewardsSyncService
) : Interactor() {

    fun sendRewardIsNew(item: Reward) {
        // A null assignmentId is passed on as 0.
        isNewProvider.addId(item.assignmentId ?: 0)
        // The EmptyUpdateListener means this call acts on no sync result.
        rewardsSyncService.sync(EmptyUpdateListener())
    }
}
