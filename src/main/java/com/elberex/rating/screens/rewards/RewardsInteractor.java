/*
 * Loads reward data for the rewards screen and keeps a stored count of rewards marked new. Both
 * loaders return an error Single right away when offline and do not call the API. Loading the
 * current user's rewards also recounts the new badges, stores the count under the screen's key and
 * fires an event. Clearing resets that count and fires the same event. Rewards the user has opened
 * are reported through the is-new provider, followed by a sync.
 */
package com.elberex.rating.screens.rewards;

import com.elberex.core.ExtensionsKt;
import com.elberex.core.data.ComponentData;
import com.elberex.core.data.IsNewComponent;
import com.elberex.core.data.Reward;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.providers.RewardsIsNewProvider;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.core.services.synchronization.EmptyUpdateListener;
import com.elberex.core.services.synchronization.RewardsSyncService;
import com.elberex.core.view.results_widget.RewardDataComponent;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.rating.services.RatingApiService;
import com.elberex.rating.services.RatingContextInteractorService;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

public class RewardsInteractor extends Interactor {

    private final KeyValueStore store;
    private final AppEventBus eventBus;
    private final RewardsIsNewProvider isNewProvider;
    private final RewardsSyncService syncService;
    private final RatingApiService apiService;
    private final RatingContextInteractorService contextInteractor;

    @Inject
    public RewardsInteractor(KeyValueStore store, RatingContextInteractorService contextInteractor, AppEventBus eventBus, RatingApiService apiService, RewardsIsNewProvider isNewProvider, RewardsSyncService syncService) {
        this.contextInteractor = contextInteractor;
        this.store = store;
        this.eventBus = eventBus;
        this.apiService = apiService;
        this.isNewProvider = isNewProvider;
        this.syncService = syncService;
    }

    /**
     * Loads another user's rewards. The API returns a pair whose left part holds the rewards bean,
     * and this path leaves the stored new count untouched.
     */
    public Single<RewardDataComponent> getRewards(int userId) {
        if (isOnline()) {
            return apiService.getRatingBadgeUser(userId)
                    .map(headerBeanPair -> headerBeanPair.left.getRewardsBean());
        }
        return Single.error(new Throwable());
    }

    public Single<RewardDataComponent> getRewards() {
        if (isOnline()) {
            // Counts badges whose data map has an IsNewComponent entry. With four badges of which
            // two carry it, 2 is stored and the change event fires before the component is passed
            // on.
            return apiService.getRewards().map(component -> {
                int isNewCount = 0;
                for (ComponentData data : component.getBadgesData()) {
                    if(data.getData().containsKey(IsNewComponent.class)) {
                        isNewCount++;
                    }
                }
                store.setInt(RewardsAndroidScreen.REWARDS_ITEM_NEW_COUNT, isNewCount);
                notifyRewardsIsNewCountChanged();
                return component;
            });
        }
        return Single.error(new Throwable());
    }

    /**
     * Returns the count saved by the last successful load or clear.
     */
    public int getRewardsIsNewCount() {
        return store.getInt(RewardsAndroidScreen.REWARDS_ITEM_NEW_COUNT);
    }

    public boolean isOnline() {
        return contextInteractor.isOnline();
    }

    public void clearRewardsIsNewCount() {
        store.setInt(RewardsAndroidScreen.REWARDS_ITEM_NEW_COUNT, 0);
        notifyRewardsIsNewCountChanged();
    }

    /**
     * Each reward's assignment id is queued in the provider before one sync sends them all. The
     * empty listener ignores the sync result.
     */
    public void sendRewardIsNew(List<Reward> rewards) {
        for (Reward reward: rewards) {
            isNewProvider.addId(reward.getAssignmentId());
        }
        syncService.sync(new EmptyUpdateListener());
    }

    private void notifyRewardsIsNewCountChanged() {
        // The event carries the module configuration's id, so nothing is fired when no
        // configuration is found.
        ConfigurationModule moduleConfiguration = ExtensionsKt.getModuleConfiguration(this);
        if (moduleConfiguration != null) {
            eventBus.fireEventOnUiThread(new CoreEvents.IsNewChanged(moduleConfiguration.getId()));
        }
    }
}
