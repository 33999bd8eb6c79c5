/*
 * Hosts the review of a finished test's answers, locking the navigation drawer, hiding the action
 * bar and wiring the presenter, view and interactor with TestAnswersArguments.
 */
package com.elberex.attestation.screens.tests.answers;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(
        lockNavigationDrawer = OptionValue.ENABLED,
        hasActionBar = OptionValue.DISABLED
)
public class TestAnswersAndroidScreen extends Screen<AttestationAndroidRouter, TestAnswersPresenter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments> implements ContentScreen {

    @Inject
    public TestAnswersAndroidScreen(TestAnswersPresenter presenter,
                                    TestAnswersAndroidView view,
                                    TestAnswersInteractor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public boolean canGoBack() {
        // Whether back leaves this screen is decided entirely by the presenter.
        return getPresenter().canGoBack();
    }
}
