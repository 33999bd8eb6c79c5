/*
 * Builds the tablet screen with the rating list on the left and the detail screen on the right.
 * construct builds itself first and then both panes. bind connects both panes' empty-state
 * listeners to the presenter. getLeft and getRight cast the pane screens to their concrete types,
 * which the presenter and view rely on.
 */
package com.elberex.rating.screens.main.tablet;

import com.elberex.modules.ModuleArguments;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.rating.screens.detalization.DetalizationScreen;
import com.elberex.rating.screens.main.RatingAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class RatingMainTabletScreen extends DualPaneScreen<RatingAndroidRouter, RatingMainTabletPresenter, RatingMainTabletView, Interactor, ScreenArguments> {

    @Inject
    public RatingMainTabletScreen(RatingMainTabletPresenter presenter, RatingMainTabletView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public RatingAndroidScreen getLeft() {
        return (RatingAndroidScreen) super.getLeft();
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return RatingAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return DetalizationScreen.class;
    }

    @Override
    public DetalizationScreen getRight() {
        return (DetalizationScreen) super.getRight();
    }

    @Override
    public void construct() {
        super.construct();
        // The left pane is constructed before the right one, and both come after the dual-pane
        // base.
        getLeft().construct();
        getRight().construct();
    }

    @Override
    public void bind(ScreenModule<RatingAndroidRouter, ? extends ModuleArguments> module) {
        super.bind(module);
        // Both listeners go to the same presenter method, so the last report from either pane
        // wins.
        getLeft().setEmptyStateListener(isEmpty -> getPresenter().onStateChanged(isEmpty));
        getRight().setEmptyStateListener(isEmpty -> getPresenter().onStateChanged(isEmpty));
    }

    /**
     * Empty-view control is delegated to the detail pane.
     */
    public void hideEmptyView() {
        getRight().hideEmptyView();
    }

    public void showEmptyView() {
        getRight().showEmptyView();
    }
}
