/*
 * No-op UpdateListener that ignores both completion and error callbacks.
 */
package com.elberex.core.services.synchronization;

public class EmptyUpdateListener implements UpdateListener {
    @Override
    public void onEndUpdate() {

    }

    @Override
    public void onError(Exception e) {

    }
}
