/*
 * Extends the learn module's interaction service with registration of network state listeners, and
 * redeclares its online and old-device checks for discover use.
 */
package com.elberex.discover.services;

import com.elberex.core.services.network.NetworkStateListener;
import com.elberex.learn.services.LearnContextInteractorService;

public interface IDiscoverContextInteractorService extends LearnContextInteractorService {
    void addNetworkListener(NetworkStateListener listener);

    @Override
    boolean isOldDevice();

    @Override
    boolean isOnline();

    void removeNetworkListener(NetworkStateListener listener);
}
