package com.elberex.myteam.services.sync;

import javax.inject.Inject;

/**
 * Thin wrapper over SyncInteractorService that ties listeners and sync parameters to a SyncType.
 */
public class SyncListenerRegistrator {
    private final SyncInteractorService interactorService;

    @Inject
    public SyncListenerRegistrator(final SyncInteractorService interactorService) {
        this.interactorService = interactorService;
    }

    /**
     * Register a sync listener.
     *
     * @param type     sync service type.
     * @param listener sync listener.
     */
    public void register(SyncType type, SyncListener listener) {
        interactorService.addSyncListener(type, listener);
    }

    /**
     * Register a sync listener together with id and type parameters for the sync.
     */
    public void registerWithTypeAndId(SyncType type, SyncListener listener, int id, String typeParameter) {
        // The id and type parameters are stored under the same SyncType as the listener.
        interactorService.addSyncListener(type, listener);
        interactorService.addIdParameter(type, id);
        interactorService.addTypeParameter(type, typeParameter);
    }

    /**
     * Unregister a sync listener.
     *
     * @param type sync service type.
     */
    public void unregister(SyncType type) {
        interactorService.removeListenerForType(type);
    }
}
