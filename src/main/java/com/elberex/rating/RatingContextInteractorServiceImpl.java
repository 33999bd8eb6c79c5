/*
 * Rating module's context interactor service: it reuses the Context-based base class and answers
 * connectivity queries through an injected NetworkStateProvider.
 */
package com.elberex.rating;

import android.content.Context;

import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.rating.services.RatingContextInteractorService;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import javax.inject.Inject;

public class RatingContextInteractorServiceImpl extends ContextInteractorService implements RatingContextInteractorService {

    private final NetworkStateProvider networkStateProvider;

    @Inject
    public RatingContextInteractorServiceImpl(NetworkStateProvider networkStateProvider, Context context) {
        super(context);
        this.networkStateProvider = networkStateProvider;
    }

    /**
     * Online status comes only from the provider's isConnected; the Context held by the base class
     * plays no part in this answer.
     */
    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }
}
