/*
 * Single-method callback that hands a path string to its receiver.
 */
package com.elberex.profile.utils;

public interface OnTransferUri {
    void onTransfer(String path);
}
