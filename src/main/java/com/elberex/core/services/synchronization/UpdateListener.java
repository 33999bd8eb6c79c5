/*
 * Notified when one module update finishes or fails with an exception.
 */
package com.elberex.core.services.synchronization;

public interface UpdateListener {

    void onEndUpdate();

    void onError(Exception e);
}
