/*
 * Alert screen shown before a test or competency run starts, built on the attestation router. It
 * uses the generic base Interactor because all of its logic sits in the presenter and view; its
 * arguments carry the type and id that the presenter reads.
 */
package com.elberex.attestation.screens.tests.process_alert;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * Test process alert screen
 *
 */
public class TestProcessAlertAndroidScreen extends Screen<AttestationAndroidRouter,
        TestProcessAlertPresenter,
        TestProcessAlertAndroidView,
        Interactor,
        TestProcessAlertArguments>
        implements ContentScreen {

    /**
     * Constructor for screen
     *
     * @param presenter   screen presenter
     * @param view        screen view
     * @param interactor  screen interactor
     */
    @Inject
    public TestProcessAlertAndroidScreen(TestProcessAlertPresenter presenter,
                                         TestProcessAlertAndroidView view,
                                         Interactor interactor) {
        // Hands the injected parts to the base Screen unchanged.
        super(presenter, view, interactor);
    }

}
