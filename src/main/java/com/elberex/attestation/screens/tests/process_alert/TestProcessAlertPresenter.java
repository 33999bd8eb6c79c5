/*
 * Presenter for the pre-start alert, which decides where the start button leads based on the
 * argument type. A plain test opens its process screen at once. A competency run opens only when
 * the network is connected; otherwise the view shows an error and the alert closes.
 */
package com.elberex.attestation.screens.tests.process_alert;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public class TestProcessAlertPresenter extends Presenter<AttestationAndroidRouter, TestProcessAlertAndroidView, Interactor, TestProcessAlertArguments> {

    private final NetworkStateProvider networkStateProvider;

    /**
     * Constructor for presenter
     */
    @Inject
    public TestProcessAlertPresenter(NetworkStateProvider networkStateProvider) {
        this.networkStateProvider = networkStateProvider;
    }

    /**
     * Launch test
     */
    public void onStartClick() {
        // Only the strings "test" and "competency" are handled. Any other type makes the start
        // button do nothing, and a null type throws from the string switch.
        switch (getArguments().getType()) {
            case "test":
                getRouter().startTestProcessScreen(getArguments().getId());
                break;
            case "competency":
                // Only competencies check connectivity; tests start offline as well.
                if (networkStateProvider.isConnected()) {
                    getRouter().startCompetencyProcessScreen(getArguments().getId());
                } else {
                    getView().showNetworkError();
                    // Closes the alert after the error is shown, so the user is not left on a
                    // start button that cannot work offline.
                    back();
                }
                break;
        }
    }

    /**
     * Go back to the previous screen
     */
    public void onRootClick() {
        // Uses the router's back directly, while the offline path above calls the presenter's own
        // back.
        getRouter().back();
    }

}
