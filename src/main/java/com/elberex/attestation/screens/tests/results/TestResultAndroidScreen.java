/*
 * Result screen shown after a test, with no action bar. Its back handling refuses the system back
 * press and calls nothing, so the user can only leave through the view's buttons.
 */
package com.elberex.attestation.screens.tests.results;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED
)
public class TestResultAndroidScreen extends Screen<
        AttestationAndroidRouter,
        TestResultPresenter,
        TestResultAndroidView,
        TestResultInteractor,
        TestResultArguments> implements ContentScreen {

    /**
     * Constructor for screen
     *
     * @param presenter        screen presenter
     * @param view             screen view
     * @param interactor       screen interactor
     */
    @Inject
    public TestResultAndroidScreen(TestResultPresenter presenter,
                                   TestResultAndroidView view,
                                   TestResultInteractor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public boolean canGoBack() {
        // Unlike the other test screens, this one does not forward the press to the presenter, so
        // back does nothing here.
        return false;
    }
}
