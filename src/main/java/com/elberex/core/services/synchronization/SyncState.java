/*
 * Immutable snapshot of a sync run: the task total, how many tasks have reported, whether any
 * failed and whether an error asked to stop. CoreSynchronizationService builds a new instance for
 * each change.
 */
package com.elberex.core.services.synchronization;

public class SyncState {

    public final int totalModules;

    public final int synchronizedModules;

    public final boolean hasErrors;

    public final boolean shouldStopSync;

    public SyncState(int totalModules, int synchronizedModules, boolean hasErrors, boolean shouldStopSync) {
        this.totalModules = totalModules;
        this.synchronizedModules = synchronizedModules;
        this.hasErrors = hasErrors;
        this.shouldStopSync = shouldStopSync;
    }

    @Override
    public String toString() {
        return "SyncState{" +
                "totalModules=" + totalModules +
                ", synchronizedModules=" + synchronizedModules +
                ", hasErrors=" + hasErrors +
                ", shouldStopSync=" + shouldStopSync +
                '}';
    }
}
