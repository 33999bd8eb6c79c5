/*
 * Injects the rating presenter, view and interactor into a Screen. It also lets a caller learn
 * whether the rating list is empty by passing a listener straight through to the view, which calls
 * it from onEmpty and onNotEmpty.
 */
package com.elberex.rating.screens.main;

import com.elberex.core.OnEmptyStateListener;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;

import javax.inject.Inject;

public class RatingAndroidScreen extends Screen<RatingAndroidRouter, RatingMainPresenter, RatingMainAndroidView, RatingMainInteractor, ScreenArguments> {

    @Inject
    public RatingAndroidScreen(RatingMainPresenter presenter, RatingMainAndroidView view, RatingMainInteractor interactor) {
        super(presenter, view, interactor);
    }

    public void setEmptyStateListener(OnEmptyStateListener listener) {
        getView().setEmptyStateListener(listener);
    }
}
