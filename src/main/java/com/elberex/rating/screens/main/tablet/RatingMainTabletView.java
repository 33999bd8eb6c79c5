/*
 * Inflates screen_rating_main and finds the right container, the divider and the conditions
 * button, then hides or shows them together. It takes its title and menu from the left list
 * screen. The button's click goes to the tablet presenter, which forwards it to the list.
 */
package com.elberex.rating.screens.main.tablet;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.rating.R;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.dualpane.DualPaneView;

class RatingMainTabletView extends DualPaneView<RatingMainTabletPresenter> {

    private Screen left;

    private View divider;
    private View fab;
    private ViewGroup rightContainer;

    @Override
    protected void bindView(final View view) {
        fab = view.findViewById(R.id.tablet_conditions);
        // The button is found and wired before the base binding runs.
        fab.setOnClickListener(v -> getPresenter().onConditionClick());
        super.bindView(view);
        // The left screen is cached after the base binding, and getTitle relies on this cached
        // value.
        left = getScreen().getLeft();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_rating_main;
    }

    @Override
    protected void collectContainersFromRootView(final View rootView) {
        super.collectContainersFromRootView(rootView);
        rightContainer = rootView.findViewById(com.elberex.screens.android.R.id.screen_right);
        divider = rootView.findViewById(R.id.divider);
    }

    @Override
    protected AndroidView menuView() {
        return getScreen().getLeft().getView();
    }

    @Override
    public RatingMainTabletScreen getScreen() {
        return (RatingMainTabletScreen) super.getScreen();
    }

    @Override
    public String getTitle() {
        return left.getView().getTitle();
    }

    public void hideRightContainer() {
        rightContainer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // The button is null-checked because its lookup in bindView may find nothing.
        if (fab != null) fab.setVisibility(View.GONE);

    }

    public void showRightContainer() {
        rightContainer.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        if (fab != null) fab.setVisibility(View.VISIBLE);
    }
}
