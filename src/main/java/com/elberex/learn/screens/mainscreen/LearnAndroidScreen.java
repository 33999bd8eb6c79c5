/*
 * Binds the main learn screen's injected presenter, view and interactor into the shared Screen
 * base, typed with the learn router and plain screen arguments.
 */
package com.elberex.learn.screens.mainscreen;

import com.elberex.learn.LearnAndroidRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;

import javax.inject.Inject;

public class LearnAndroidScreen extends Screen<LearnAndroidRouter, LearnPresenter, LearnAndroidView, LearnInteractor, ScreenArguments> {
    @Inject
    public LearnAndroidScreen(LearnPresenter presenter, LearnAndroidView view, LearnInteractor interactor) {
        super(presenter, view, interactor);
    }
}
