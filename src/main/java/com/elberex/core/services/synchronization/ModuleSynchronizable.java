package com.elberex.core.services.synchronization;

import com.elberex.downloadable.Downloadable;

import java.util.List;

/**
 * The interface is implemented by bundles that support synchronization
 */
public interface ModuleSynchronizable {

    /**
     * Load new data from the server.
     * @param updateListener is notified about the status.
     */
    void syncData(UpdateListener updateListener) throws InterruptedException;

    /**
     * @return List of downloadable (items, parts, breadcrumbs...) without any content available on client.
     */
    List<? extends Downloadable> getDataForPreload();
}
