/*
 * View for the main tablet screen that picks the right-hand container for the favorites,
 * screenshots and materials screens, and borrows its title and menu from the view of the left
 * category pane.
 */
package com.elberex.info.screens.tablet.main;

import android.view.ViewGroup;

import com.elberex.info.R;
import com.elberex.info.screens.favorite.FavoritesAndroidScreen;
import com.elberex.info.screens.materials.MaterialsAndroidScreen;
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.android.screen.dualpane.DualPaneView;

public class MainTabletView extends DualPaneView<MainTabletPresenter> {

    @Override
    protected ViewGroup getContainerForScreen(Class<? extends Screen> screenClass) {
        // Classes are compared with equals, so only these three exact types go to
        // R.id.screen_right; every other class falls back to the base class's choice of container.
        if (screenClass.equals(FavoritesAndroidScreen.class)
                || screenClass.equals(ScreenshotsAndroidScreen.class)
                || screenClass.equals(MaterialsAndroidScreen.class)) {
            return getRoot().findViewById(R.id.screen_right);
        }
        return super.getContainerForScreen(screenClass);
    }

    @Override
    public String getTitle() {
        return ((DualPaneScreen)getScreen()).getLeft().getView().getTitle();
    }

    @Override
    protected AndroidView menuView() {
        // The menu comes from the left pane's view, read through MainTabletScreen so that getLeft
        // returns the category screen type.
        return ((MainTabletScreen)getScreen()).
                getLeft().getView();
    }
}
