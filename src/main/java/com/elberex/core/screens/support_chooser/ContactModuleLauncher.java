/*
 * Single-method contract that callers use to start the contact module.
 */
package com.elberex.core.screens.support_chooser;

public interface ContactModuleLauncher {
    void startContact();
}
