/*
 * Persists restore state in a KeyValueStore: one shared stored input and, for each channel prefix,
 * an end time, an expire time and a sent flag. A prefixed key is the prefix joined to a suffix, so
 * prefix "phone" with TIME gives "phonerestoretime". The constructor registers a LoginListener on
 * the event bus. The first Login event then wipes the phone and email entries and unregisters that
 * listener.
 */
package com.elberex.authorization.services.restore;

import com.elberex.core.events.AppEventBus;
import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;

public class RestoreResourceManager {

    /**
     * This key takes no prefix, so every prefix shares one stored input.
     */
    private final String STORED_INPUT = "restoresavedinput";
    private final String TIME = "restoretime";
    private final String EXPIRE_TIME = "expiretime";
    private final String DID_DATA_SEND = "restoredidinputsend";

    private final KeyValueStore appStore;
    private final AppEventBus eventBus;
    private final LoginListener loginListener;

    @Inject
    public RestoreResourceManager(
            KeyValueStore appStore,
            AppEventBus eventBus
    ) {
        this.appStore = appStore;
        this.eventBus = eventBus;

        loginListener = new LoginListener(this);

        this.eventBus.addListener(loginListener);
    }

    public String getStoredInput() {
        return appStore.getString(STORED_INPUT);
    }

    public long getEndTime(String prefix) {
        return appStore.getLong(prefix + TIME);
    }

    public long getExpireTime(String prefix) {
        return appStore.getLong(prefix + EXPIRE_TIME);
    }

    public void saveStoredInput(String input) {
        appStore.setString(STORED_INPUT, input);
    }

    public void dataHasSent(String prefix) {
        appStore.setBoolean(prefix + DID_DATA_SEND, true);
    }

    public void saveExpireTime(String prefix, long endTime) {
        appStore.setLong(prefix + EXPIRE_TIME, endTime);
    }

    public void saveEndTime(String prefix, long endTime) {
        appStore.setLong(prefix + TIME, endTime);
    }

    public boolean didDataSend(String prefix) {
        return appStore.getBoolean(prefix + DID_DATA_SEND);
    }

    /**
     * Resets the shared input and this prefix's end time and sent flag. The expire time keeps its
     * stored value.
     */
    public void clear(String prefix) {
        appStore.setString(STORED_INPUT, "");
        appStore.setLong(prefix + TIME, 0);
        appStore.setBoolean(prefix + DID_DATA_SEND, false);
    }

    /**
     * Resets only the "phone" and "email" prefixes. Other prefixes and all expire times keep their
     * values.
     */
    private void clearAll() {
        appStore.setLong("phone" + TIME, 0);
        appStore.setBoolean("phone" + DID_DATA_SEND, false);
        appStore.setLong("email" + TIME, 0);
        appStore.setBoolean("email" + DID_DATA_SEND, false);
        appStore.setString(STORED_INPUT, "");
    }

    public void userLoggedIn() {
        clearAll();
        // Removing the listener means the wipe runs once per manager instance, on the first Login
        // after construction.
        eventBus.removeListener(loginListener);
    }

}
