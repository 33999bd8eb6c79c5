/*
 * Plugs rewards into the sync state machine by filling the BaseStateHandler hooks. The send step
 * uploads pending is-new changes through IsNewService under achievements/badges. The receive step
 * fetches the rewards, stores how many are new and fires an IsNewChanged event for the
 * achievements module. No payload is used, local data is never reported invalid, and both error
 * handlers return null, so failures go straight to the update listener.
 */
package com.elberex.core.services.synchronization;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.providers.RewardsIsNewProvider;
import com.elberex.core.screens.rewards_cmn.RewardsApiService;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.RequestException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.core.services.dto.RewardDto;
import com.elberex.core.services.isnew.IsNewService;
import com.elberex.core.services.synchronization.fsm.BaseStateHandler;
import com.elberex.core.services.synchronization.fsm.SyncDoneException;
import com.elberex.keyvaluestore.KeyValueStore;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class RewardsStateHandler extends BaseStateHandler<Object> {
    /**
     * Key in the app key-value store that holds the number of rewards flagged new.
     */
    public static final String REWARDS_ITEM_NEW_COUNT = "rewards_item_new_count";

    private final RewardsIsNewProvider isNewProvider;
    private final RewardsApiService apiService;
    private final IsNewService isNewService;
    private final KeyValueStore appStore;
    private final AppEventBus bus;
    private final ConfigurationManager configurationManager;

    private ModuleAvailabilityProvider provider;

    @Inject
    public RewardsStateHandler(RewardsApiService apiService,
                               KeyValueStore appStore,
                               RewardsIsNewProvider isNewProvider,
                               IsNewService isNewService,
                               ModuleAvailabilityProvider provider,
                               AppEventBus bus,
                               ConfigurationManager configurationManager) {
        super(bus);
        this.apiService = apiService;
        this.appStore = appStore;
        this.isNewService = isNewService;
        this.isNewProvider = isNewProvider;
        this.provider = provider;
        this.bus = bus;
        this.configurationManager = configurationManager;
    }

    @Override
    protected Object sendData(Object payload) throws UpdateException, MaintenanceException, RequestException, SyncDoneException {
        List isNews = isNewProvider.getChanges();
        // Nothing is sent when there are no changes; otherwise dropIsNewBeans is handed to the
        // service as its callback.
        if (isNews.size() > 0) {
            isNewService.send(
                    "achievements/badges",
                    isNews,
                    isNewProvider::dropIsNewBeans
            );
        }

        return null;
    }

    @SuppressWarnings ("unchecked")
    @Override
    protected Object receiveUpdates(Object payload) throws MaintenanceException, UpdateException, RequestException {
        try {
            // An interruption during this 100 ms pause is only printed, and the request still
            // runs.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Blocks until the request completes; the success body is read as a map whose badges entry
        // is cast to the reward list. A missing entry gives null, and the loop throws, which
        // BaseStateHandler treats as a receive error.
        List<RewardDto> rewards = (List<RewardDto>) ((Map) callAsyncAndWaitCompletion(apiService.getRewardsResponse())).get("badges");

        int count = 0;
        for (RewardDto rewardDto : rewards) {
            // isNew is an int flag; for example, flags 1, 0, 1 store a count of 2.
            if (rewardDto.isNew() == 1) {
                count++;
            }
        }
        appStore.setInt(REWARDS_ITEM_NEW_COUNT, count);

        ConfigurationModule supportModule = configurationManager.getSupportModuleConfiguration("achievements");
        // The event is fired only when an achievements support module is configured, using its id.
        if (supportModule != null) {
            bus.fireEventOnUiThread(new CoreEvents.IsNewChanged(supportModule.getId()));
        }
        return null;
    }

    @Override
    public Object createPayload() {
        return null;
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected Object handleReceiveErrors(Object payload) {
        return null;
    }

    @Override
    protected Object createPayloadWithReceiveException(Object payload, Exception exception) {
        return null;
    }

    @Override
    protected Object receiveAllData(Object payload) throws MaintenanceException, UpdateException, RequestException {
        return null;
    }

    @Override
    protected boolean isLocalDataInvalidOrEmpty(Object payload) {
        return false;
    }

    @Override
    protected Object handleSendErrors(Object payload) {
        return null;
    }

    @Override
    protected Object createPayloadWithSendException(Object payload, Exception exception) {
        return null;
    }
}
