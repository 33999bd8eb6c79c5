/*
 * Callback pair that receives connectivity changes.
 */
package com.elberex.core.services.network;

/**
 * Told when the device goes online or offline.
 */
public interface NetworkStateListener {
    void networkAvailable();

    void networkUnavailable();
}
