/*
 * Extends Module with a single no-argument callback, returned by getAction.
 */
package com.elberex.modules;

public interface ActionModule extends Module {

    interface Action {
        void action();
    }

    Action getAction();
}
