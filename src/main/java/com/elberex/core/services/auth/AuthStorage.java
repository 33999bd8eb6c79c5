/*
 * Keeps the session values in a KeyValueStore, one key per value, with a getter and setter for
 * each. When a key was never written, the getters return a fixed default: null for the tokens, 0
 * for the company ids and the settings time, and false for the update flag. The key constants are
 * package-visible so that other classes in this package can share them.
 */
package com.elberex.core.services.auth;

import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;

/**
 * The signed-in session kept on the device: the API tokens, the company signed in to (and the one
 * signed out of last), when the user's settings last changed, and whether this is the first start
 * after an app update.
 */
public class AuthStorage {

    static final String KEY_ACCESS_TOKEN = "auth_access_token";
    static final String KEY_REFRESH_TOKEN = "auth_refresh_token";
    static final String KEY_CURRENT_COMPANY_ID = "auth_current_company_id";
    static final String KEY_OLD_COMPANY_ID = "auth_old_company_id";
    /**
     * Also written by UserSettingsStorage.deleteSettings, which resets it to 0.
     */
    static final String KEY_SETTINGS_UPDATED_AT = "auth_settings_updated_at";
    static final String KEY_FIRST_START_AFTER_UPDATE = "auth_first_start_after_update";

    private final KeyValueStore store;

    @Inject
    public AuthStorage(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Null before the first sign-in; empty after a sign-out.
     */
    public String getAccessToken() {
        return store.getString(KEY_ACCESS_TOKEN, null);
    }

    /**
     * The interceptor and the authenticator read this value for every signed request.
     */
    public void setAccessToken(String accessToken) {
        store.setString(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * AuthInteractor skips the refresh when this value is null or empty.
     */
    public String getRefreshToken() {
        return store.getString(KEY_REFRESH_TOKEN, null);
    }

    public void setRefreshToken(String refreshToken) {
        store.setString(KEY_REFRESH_TOKEN, refreshToken);
    }

    /**
     * Company the user signs in to (united builds serve many); 0 when none is chosen.
     */
    public int getCurrentCompanyId() {
        return store.getInt(KEY_CURRENT_COMPANY_ID, 0);
    }

    public void setCurrentCompanyId(int companyId) {
        store.setInt(KEY_CURRENT_COMPANY_ID, companyId);
    }

    /**
     * Company of the last session that was signed out of; 0 when none.
     */
    public int getOldCompanyId() {
        return store.getInt(KEY_OLD_COMPANY_ID, 0);
    }

    public void setOldCompanyId(int companyId) {
        store.setInt(KEY_OLD_COMPANY_ID, companyId);
    }

    /**
     * 0 when never stored, or after UserSettingsStorage.deleteSettings.
     */
    public long getSettingsUpdatedAt() {
        return store.getLong(KEY_SETTINGS_UPDATED_AT, 0L);
    }

    public void setSettingsUpdatedAt(long settingsUpdatedAt) {
        store.setLong(KEY_SETTINGS_UPDATED_AT, settingsUpdatedAt);
    }

    /**
     * Reads false until something sets it.
     */
    public boolean getFirstStartAfterUpdate() {
        return store.getBoolean(KEY_FIRST_START_AFTER_UPDATE, false);
    }

    public void setFirstStartAfterUpdate(boolean firstStartAfterUpdate) {
        store.setBoolean(KEY_FIRST_START_AFTER_UPDATE, firstStartAfterUpdate);
    }
}
