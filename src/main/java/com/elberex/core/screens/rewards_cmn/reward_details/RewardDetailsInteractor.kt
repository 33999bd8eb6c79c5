/*
 * Wraps the rewards API and local providers for the reward details screen. The network calls
 * return Rx Singles, and the presenter and screen subscribe to them on their own schedulers.
 * getReward fetches the whole badge list with categories and picks one badge on the client.
 * dropIsNew records an assignment as seen and then starts a rewards sync.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.screens.rewards_cmn.RewardsApiService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class RewardDetailsInteractor @Inject constructor(
   val api: RewardsApiService,
   val networkStateProvider: NetworkStateProvider,
   val isNewProvider: RewardsIsNewProvider,
   val userStorage: UserStorage,
   val rewardsSyncService: RewardsSyncService
) : Interactor() {

    fun assignReward(
        badgeId: Int,
        userId: Int,
        comment: String
    ): Single<BaseElberexBean<Int, Any>> {
        return api.assignReward(
            badgeId,
            userId,
            comment
        )
    }

    fun revokeAward(id: Int): Single<BaseElberexBean<Int, Any>> {
        return api.revokeAward(id)
    }

    /**
     * Emits null when no badge has the given id. The category name is null when no category
     * matches the badge's categoryId.
     */
    fun getReward(id: Int): Single<Reward?> {
        return api.getRewardsWithCategory().map { rewardWithCategory ->
            val badges = rewardWithCategory.success
            return@map badges.badges.firstOrNull { it.badgeId == id }?.let { dto ->
                Reward(dto, badges.categories.firstOrNull { it.id == dto.categoryId }?.name)
            }
        }
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    fun dropIsNew(assignmentId: Int?) {
        // A null assignment id is recorded as 0.
        isNewProvider.addId(assignmentId ?: 0)
        rewardsSyncService.sync(EmptyUpdateListener())
    }
}
