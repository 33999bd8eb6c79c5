package com.elberex.gift_store.screens.conditions;

import com.elberex.gift_store.data.GiftStoreApiService;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;

import javax.inject.Inject;

public class ConditionsInteractor extends Interactor {

    private GiftStoreApiService apiService;

    @Inject
    public ConditionsInteractor(GiftStoreApiService apiService) {
        this.apiService = apiService;
    }

    public Single<String> getConditions() {
        // If the response has a null success field, this lambda throws, and the Single fails
        // instead of emitting; the presenter treats that as a non-network error.
        return apiService.getConditions()
                .map(response -> response.success.conditions);
    }
}
