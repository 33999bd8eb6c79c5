/*
 * Binds the interview details presenter, view and interactor into one screen routed by
 * AttestationAndroidRouter and typed by InterviewDetailsArguments. All three parts come from
 * dependency injection and are passed to the Screen base unchanged.
 */
package com.elberex.attestation.screens.interviews.details;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class InterviewDetailsAndroidScreen extends
        Screen<
                AttestationAndroidRouter,
                InterviewDetailsPresenter,
                InterviewDetailsAndroidView,
                InterviewDetailsInteractor,
                InterviewDetailsArguments>
        implements ContentScreen {

    @Inject
    public InterviewDetailsAndroidScreen(
            InterviewDetailsPresenter presenter,
            InterviewDetailsAndroidView view,
            InterviewDetailsInteractor interactor
    ) {
        super(
                presenter,
                view,
                interactor
        );
    }
}
