/*
 * Presents the two-pane tablet layout. The conditions button is forwarded to the left list's
 * presenter, and the right pane, divider and button are hidden whenever a pane reports an empty
 * state.
 */
package com.elberex.rating.screens.main.tablet;

import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.types.base.interactor.Interactor;

public class RatingMainTabletPresenter extends DualPanePresenter<RatingAndroidRouter, RatingMainTabletView, Interactor, ScreenArguments> {

    @Override
    public RatingMainTabletScreen getScreen() {
        return (RatingMainTabletScreen) super.getScreen();
    }

    public void onConditionClick() {
        getScreen().getLeft().getPresenter().onConditionsClick();
    }

    /**
     * Both panes report here, so the most recent report from either one decides visibility.
     */
    public void onStateChanged(boolean isListEmpty) {
        if (isListEmpty) {
            getView().hideRightContainer();
        } else getView().showRightContainer();
    }
}
