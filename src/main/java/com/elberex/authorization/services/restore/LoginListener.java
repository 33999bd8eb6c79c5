/*
 * Forwards the core Login event from the app event bus to RestoreResourceManager, which registers
 * this listener itself and removes it again after the first login.
 */
package com.elberex.authorization.services.restore;

import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

public class LoginListener implements AppEventListener {

    private final RestoreResourceManager manager;

    public LoginListener(RestoreResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.Login) {
            manager.userLoggedIn();
        }
    }
}
