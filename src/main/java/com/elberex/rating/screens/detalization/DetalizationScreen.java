/*
 * Binds the detalization presenter, view and interactor into one screen and passes empty-state
 * control through to its view.
 */
package com.elberex.rating.screens.detalization;

import com.elberex.core.OnEmptyStateListener;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class DetalizationScreen extends Screen<RatingAndroidRouter, DetalizationPresenter, DetalizationView, DetalizationInteractor, DetalizationArguments> {

    /**
     * The constructor is private, so other classes cannot create the screen with new; it is marked
     * for injection instead.
     */
    @Inject
    private DetalizationScreen(DetalizationPresenter presenter, DetalizationView view, DetalizationInteractor interactor) {
        super(presenter, view, interactor);
    }

    /**
     * Each of these methods forwards directly to the view, so callers need only a reference to the
     * screen.
     */
    public void setEmptyStateListener(final OnEmptyStateListener listener) {
        getView().setEmptyStateListener(listener);
    }

    public void hideEmptyView() {
        getView().hideEmptyView();
    }

    public void showEmptyView() {
        getView().showEmptyView();
    }
}
