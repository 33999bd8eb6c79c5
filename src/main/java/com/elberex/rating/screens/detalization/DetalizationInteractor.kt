/*
 * Supplies the detalization screen with connectivity state, the current user and badge data.
 * Fetching a user's badge details passes the API result through unchanged. When that user is the
 * current one, it first recounts unseen badges, stores the count and announces the change on the
 * event bus. Marking rewards as seen queues their assignment ids and then triggers a rewards sync.
 */
package com.elberex.rating.screens.detalization

import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.dataset.Pair
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class DetalizationInteractor @Inject constructor(private val apiService: RatingApiService,
                                                 private val contextInteractor: RatingContextInteractorService,
                                                 private val userStorage: UserStorage,
                                                 private val appStore: KeyValueStore,
                                                 private val isNewProvider: RewardsIsNewProvider,
                                                 private val syncService: RewardsSyncService,
                                                 private val eventBus: AppEventBus) : Interactor() {

    fun isOnline(): Boolean = contextInteractor.isOnline()

    fun getUser(): User = userStorage.user


    fun getRatingBadgeUser(userId: Int): Single<Pair<HeaderBean, Map<Category, List<MaterialsDto>>>> {

        return apiService.getRatingBadgeUser(userId).map { pair ->
            // Only the current user's unseen badges update the stored new-items counter
            if (userId == getUser().id) {
                // Counts badges whose component map has an IsNewComponent entry; for example,
                // three badges with one marked new store 1.
                val count = pair.left.rewardsBean.badgesData.count {
                    it.data.containsKey(IsNewComponent::class.java)
                }
                appStore.setInt("rewards_item_new_count", count)
                // Fired after the store write so listeners that read the counter see the new
                // value; the module id is null when no configuration is found.
                eventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration()?.id))
            }
            return@map pair
        }
    }


    /**
     * Rewards without an assignment id are skipped, yet the sync still runs even when no id was
     * added.
     */
    fun sendRewardIsNew(items: List<Reward>) {
        items.forEach { reward ->
            reward.assignmentId?.let { isNewProvider.addId(it) }
        }
        syncService.sync(EmptyUpdateListener())
    }

    /**
     * The same current-user test used inside getRatingBadgeUser, exposed for callers.
     */
    fun isCurrentUser(id: Int): Boolean = userStorage.getUser().id == id
}
