/*
 * Receives a start signal, progress snapshots and a final completion or error.
 */
package com.elberex.core.services.synchronization;

public interface SyncProgressListener {
    void onStart();
    void onProgress(SyncState state);
    void onComplete();
    void onError(Exception e);
}
