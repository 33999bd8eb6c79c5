/*
 * Exposes a single check: whether the storage is empty.
 */
package com.elberex.core.services.synchronization.fsm;

public interface SyncStorage {
    boolean isEmpty();
}
