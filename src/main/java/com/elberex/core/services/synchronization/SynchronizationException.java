/*
 * Checked sync failure that carries whether the remaining work should stop.
 */
package com.elberex.core.services.synchronization;

/**
 * Exception that occurs in synchronization time.
 */
public class SynchronizationException extends Exception {

    private final boolean shouldStopSync;

    public SynchronizationException(boolean shouldStopSync) {
        this.shouldStopSync = shouldStopSync;
    }

    public boolean shouldStopSync() {
        return shouldStopSync;
    }
}
