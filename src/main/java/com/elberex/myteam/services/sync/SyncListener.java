package com.elberex.myteam.services.sync;

/**
 * Callbacks from the sync service about the start and end of a sync run.
 */
public interface SyncListener {
    /**
     * Called when a new sync process has been started.
     */
    void onSyncStart();

    /**
     * Called when a sync process has been completed.
     */
    void onSyncComplete(SyncResults results);
}
