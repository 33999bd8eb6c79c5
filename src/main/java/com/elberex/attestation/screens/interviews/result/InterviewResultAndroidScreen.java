/*
 * Hosts the interview result page as a content screen without an action bar, pairing the result
 * presenter and view with a plain interactor and result arguments.
 */
package com.elberex.attestation.screens.interviews.result;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
public class InterviewResultAndroidScreen extends Screen<AttestationAndroidRouter, InterviewResultPresenter, InterviewResultAndroidView, Interactor, InterviewResultArguments> implements ContentScreen {

    @Inject
    public InterviewResultAndroidScreen(InterviewResultPresenter presenter,
                                        InterviewResultAndroidView view,
                                        Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public boolean canGoBack() {
        // Back is always refused, so the only way off this screen is the view's end button, which
        // the presenter routes home.
        return false;
    }
}
