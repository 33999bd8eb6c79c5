/*
 * Clears the user's settings timestamp in the KeyValueStore, reusing AuthStorage's key.
 */
package com.elberex.core.services.auth;

import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;

/**
 * The user's settings kept on the device; so far only when the server last changed them.
 */
public class UserSettingsStorage {

    private final KeyValueStore store;

    @Inject
    public UserSettingsStorage(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Forgets the settings, so the next sign-in takes them from the server as new.
     */
    public void deleteSettings() {
        // 0 is also what AuthStorage.getSettingsUpdatedAt returns when nothing is stored, so a
        // cleared timestamp and one never set look alike.
        store.setLong(AuthStorage.KEY_SETTINGS_UPDATED_AT, 0L);
    }
}
