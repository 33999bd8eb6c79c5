/*
 * Detects the test screen being hidden while strict mode is in force and reports it to a listener
 * on each pause. Strict mode counts only when the configuration's canInterruptTest is true and
 * setActivated(true) has been called. onCreate clears the hidden flag, and onPause sets it before
 * checking.
 */
package com.elberex.certification.screens.questions.base;

import com.elberex.core.services.configuration.ConfigurationManager;

import javax.inject.Inject;

public class StrictModeHandler {

    private final boolean enabled;
    private boolean wasHidden;
    private boolean activated;

    private OnStrictListener listener;

    @Inject
    public StrictModeHandler(ConfigurationManager configurationManager) {
        // Read once when the object is built; later configuration changes are not seen.
        enabled = configurationManager.getConfiguration().canInterruptTest();
    }

    public void onCreate() {
        wasHidden = false;
    }

    /**
     * The flag is set before the check, so the very first pause under active strict mode already
     * counts. onResume does not clear it, so isStrictViolated stays true after returning, until
     * onCreate runs.
     */
    public void onPause() {
        wasHidden = true;
        if (isStrictViolated()) {
            if (listener != null) {
                listener.onStrictViolated();
            }
        }
    }

    public void onResume() {

    }

    public boolean isStrictViolated() {
        return wasHidden && isEnabled();
    }

    public void setActivated(boolean value) {
        activated = value;
    }

    public boolean isEnabled() {
        return enabled && activated;
    }

    public interface OnStrictListener {
        void onStrictViolated();
    }

    public void setListener(OnStrictListener listener) {
        this.listener = listener;
    }
}
