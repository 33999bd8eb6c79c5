/*
 * Holds two licence flags in a KeyValueStore under private keys; both read as false when never
 * written.
 */
package com.elberex.core.services.auth;

import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;

/**
 * Whether the user has accepted the licence agreement and whether an access code must still be
 * entered. Both start unset (licence not accepted, no code needed) and are cleared on sign-out.
 */
public class LicenseStorage {

    private static final String KEY_LICENSE_ACCEPTED = "license_accepted";
    private static final String KEY_ACCESS_CODE_NEEDED = "license_access_code_needed";

    private final KeyValueStore store;

    @Inject
    public LicenseStorage(KeyValueStore store) {
        this.store = store;
    }

    public boolean isLicenseAccepted() {
        return store.getBoolean(KEY_LICENSE_ACCEPTED, false);
    }

    /**
     * Only ever stores true; deleteConfig is the only way back to not accepted.
     */
    public void setLicenseAccepted() {
        store.setBoolean(KEY_LICENSE_ACCEPTED, true);
    }

    public boolean isAccessCodeNeeded() {
        return store.getBoolean(KEY_ACCESS_CODE_NEEDED, false);
    }

    /**
     * Unlike the licence flag, this flag can be set either way.
     */
    public void setIsAccessCodeNeeded(boolean isNeeded) {
        store.setBoolean(KEY_ACCESS_CODE_NEEDED, isNeeded);
    }

    /**
     * Forgets both: the next user has to accept the licence again.
     */
    public void deleteConfig() {
        // Writes false instead of removing the keys, which reads the same as never set because
        // both getters default to false.
        store.setBoolean(KEY_LICENSE_ACCEPTED, false);
        store.setBoolean(KEY_ACCESS_CODE_NEEDED, false);
    }
}
