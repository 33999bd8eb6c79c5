/*
 * Two-pane container view that inflates screen_dualpane and uses its screen_left and screen_right
 * views as slots. Slot choice defers to the DualPaneScreen's class tests, and title and
 * options-menu calls are answered by the right pane's view.
 */
package com.elberex.screens.android.screen.dualpane;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.screens.Screen;
import com.elberex.screens.android.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.container.ContainerView;

public abstract class DualPaneView<PRESENTER extends DualPanePresenter> extends ContainerView<PRESENTER> {

    private ViewGroup leftContainer;
    private ViewGroup rightContainer;

    @Override
    protected void collectContainersFromRootView(View root) {
        leftContainer = root.findViewById(R.id.screen_left);
        rightContainer = root.findViewById(R.id.screen_right);
    }

    @Override
    protected ViewGroup getContainerForScreen(Class<? extends Screen> screen) {
        DualPaneScreen dualPaneScreen = (DualPaneScreen) getScreen();
        if (dualPaneScreen.isScreenForLeftContainer(screen)) {
            return leftContainer;
        } else if (dualPaneScreen.isScreenForRightContainer(screen)) {
            return rightContainer;
        }
        // A class that belongs to neither pane has no slot.
        return null;
    }


    protected int getLayoutId() {
        return R.layout.screen_dualpane;
    }

    protected AndroidView menuView() {
        DualPaneScreen dualPaneScreen = (DualPaneScreen) getScreen();
        // Read on every call, so after showScreen replaces the right pane, title and menu follow
        // the new screen.
        return dualPaneScreen.getRight().getView();
    }

    @Override
    public String getTitle() {
        // The title stored through setTitle on this view is not reported; the right pane's title
        // is.
        return menuView().getTitle();
    }

    @Override
    public int getMenuResourceId() {
        return menuView().getMenuResourceId();
    }

    @Override
    public void prepareMenu(Menu menu) {
        menuView().prepareMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return menuView().onMenuItemSelected(item);
    }
}
