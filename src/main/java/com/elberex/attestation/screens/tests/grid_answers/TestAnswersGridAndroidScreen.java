/*
 * Screen for the grid of a finished test's answers, shown without an action bar and with the
 * navigation drawer locked. It routes the system back press into the same handler as the view's
 * end button, so both ways of leaving go through the presenter.
 */
package com.elberex.attestation.screens.tests.grid_answers;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED,
        lockNavigationDrawer = OptionValue.ENABLED
)
public class TestAnswersGridAndroidScreen
        extends Screen<AttestationAndroidRouter,
                               TestAnswersGridPresenter,
                               TestAnswersGridAndroidView,
                               TestAnswersGridInteractor,
                               TestAnswersGridArguments>
        implements ContentScreen {

    @Inject
    public TestAnswersGridAndroidScreen(TestAnswersGridPresenter presenter,
                                        TestAnswersGridAndroidView view,
                                        TestAnswersGridInteractor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public boolean canGoBack() {
        // A back press is handled exactly like a tap on the end button. Returning false reports
        // that the screen does not go back by itself, which leaves any navigation to the
        // presenter's end handler.
        getPresenter().onEndButtonClick();
        return false;
    }

}
