/*
 * Listener notified with one boolean flag each time a watched state changes.
 */
package com.elberex.core;

public interface OnEmptyStateListener {

    void onStateChanged(boolean isNotEmpty);
}
