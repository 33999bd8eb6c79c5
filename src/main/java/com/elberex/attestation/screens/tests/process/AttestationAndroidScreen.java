/*
 * Screen that runs a test, shown with no action bar, with the display kept on and with the
 * navigation drawer locked. It takes the common TestArguments, and every system back press is
 * handed to the presenter instead of closing the screen directly.
 */
package com.elberex.attestation.screens.tests.process;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.finaltest.screens.common_test.TestArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED,
        keepScreenOn = OptionValue.ENABLED,
        lockNavigationDrawer = OptionValue.ENABLED
)
public class AttestationAndroidScreen
        extends Screen<AttestationAndroidRouter,
                               AttestationPresenter,
                               AttestationAndroidView,
                               AttestationInteractor,
                               TestArguments>
        implements ContentScreen {

    @Inject
    public AttestationAndroidScreen(AttestationPresenter presenter,
                                    AttestationAndroidView view,
                                    AttestationInteractor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public boolean canGoBack() {
        // The presenter decides what back means during a test. Returning false keeps the screen
        // from going back on its own.
        getPresenter().onBackClick();
        return false;
    }

}
