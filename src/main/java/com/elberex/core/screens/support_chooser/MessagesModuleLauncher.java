/*
 * Single-method contract that callers use to start the support messages module.
 */
package com.elberex.core.screens.support_chooser;

public interface MessagesModuleLauncher {
    void startSupport();
}
