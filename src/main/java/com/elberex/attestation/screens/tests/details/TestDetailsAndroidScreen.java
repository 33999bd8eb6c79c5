/*
 * Screen that shows the details of a single test, built from its presenter, view and interactor.
 * It uses the attestation router and takes TestDetailsArguments, and it is marked as a content
 * screen.
 */
package com.elberex.attestation.screens.tests.details;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class TestDetailsAndroidScreen
        extends Screen<AttestationAndroidRouter,
                               TestDetailsPresenter,
                               TestDetailsAndroidView,
                               TestDetailsInteractor,
                               TestDetailsArguments>
        implements ContentScreen {

    @Inject
    public TestDetailsAndroidScreen(TestDetailsPresenter presenter,
                                    TestDetailsAndroidView view,
                                    TestDetailsInteractor interactor) {
        // Hands the three injected parts to the base Screen. This class adds no behaviour of its
        // own beyond its type parameters.
        super(presenter, view, interactor);
    }

}
