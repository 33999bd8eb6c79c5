/*
 * Callers either query the three is-methods for the current state or register a
 * NetworkStateListener to be told of changes.
 */
package com.elberex.core.services.network;

/**
 * Tells whether the device is online and on which kind of network, and passes connectivity
 * changes on to registered listeners.
 */
public interface NetworkStateProvider {
    boolean isConnected();

    boolean isConnectedWifi();

    boolean isConnectedMobile();

    void addListener(NetworkStateListener listener);

    void removeListener(NetworkStateListener listener);
}
