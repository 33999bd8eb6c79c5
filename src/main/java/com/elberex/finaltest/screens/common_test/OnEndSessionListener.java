/*
 * No-argument callback that endSessionOnce receives to report that a session has ended.
 */
package com.elberex.finaltest.screens.common_test;

public interface OnEndSessionListener {
    void onEndSession();
}
