/*
 * Bundles the answers presenter, view and interactor into one screen built by dependency
 * injection.
 */
package com.elberex.myteam.screens.answers;

import com.elberex.screens.Screen;

import javax.inject.Inject;

public class AnswersAndroidScreen extends Screen {
    @Inject
    public AnswersAndroidScreen(AnswersPresenter presenter, AnswersView view, AnswersInteractor interactor) {
        super(presenter, view, interactor);
    }
}
