/*
 * Assembles the screen where an interview is taken from its presenter, view and interactor, taking
 * test arguments; the screen locks the navigation drawer, keeps the display on and hides the
 * action bar. Back presses are handed to the presenter, and the screen itself never reports that
 * it can go back.
 */
package com.elberex.attestation.screens.interviews.process;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.finaltest.screens.common_test.TestArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(
        lockNavigationDrawer = OptionValue.ENABLED,
        keepScreenOn = OptionValue.ENABLED,
        hasActionBar = OptionValue.DISABLED
)
public class InterviewProcessScreen
        extends Screen<AttestationAndroidRouter, InterviewProcessPresenter, InterviewProcessView, InterviewProcessInteractor, TestArguments>
        implements  ContentScreen{

    @Inject
        public InterviewProcessScreen(InterviewProcessPresenter presenter, InterviewProcessView view, InterviewProcessInteractor interactor) {
            super(presenter, view, interactor);
        }

        @Override
        public boolean canGoBack() {
            // The presenter decides what a back press does; returning false means the screen does
            // not close on its own.
            getPresenter().onBackPressed();
            return false;
        }
}
