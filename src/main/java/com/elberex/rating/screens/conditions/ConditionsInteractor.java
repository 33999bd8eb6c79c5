/*
 * Fetches the conditions text for a rating id by delegating to RatingApiService.
 */
package com.elberex.rating.screens.conditions;

import com.elberex.rating.services.RatingApiService;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;

import javax.inject.Inject;

public class ConditionsInteractor extends Interactor {

    private RatingApiService apiService;

    @Inject
    public ConditionsInteractor(RatingApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Returns the service's Single as is, so threading and error handling are left to the
     * subscriber, ConditionsPresenter.
     */
    public Single<String> getConditions(final int id){
        return apiService.getConditions(id);
    }
}
