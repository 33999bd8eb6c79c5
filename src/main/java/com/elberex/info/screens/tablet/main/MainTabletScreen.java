/*
 * Main tablet screen that pairs the category list on the left with a right pane that starts as an
 * empty stub. It tells the dual-pane base which screen classes belong in the right container and
 * forwards only materials arguments to the left pane.
 */
package com.elberex.info.screens.tablet.main;

import com.elberex.info.InfoAndroidRouter;
import com.elberex.info.screens.empty.EmptyStubScreen;
import com.elberex.info.screens.main.InfoCategoriesAndroidScreen;
import com.elberex.info.screens.materials.MaterialsAndroidScreen;
import com.elberex.info.screens.materials.MaterialsArguments;
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class MainTabletScreen extends DualPaneScreen<InfoAndroidRouter, MainTabletPresenter, MainTabletView, Interactor, ScreenArguments> {
    @Inject
    public MainTabletScreen(MainTabletPresenter presenter, MainTabletView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return InfoCategoriesAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return EmptyStubScreen.class;
    }

    @Override
    public boolean isScreenForRightContainer(Class<? extends Screen> screenClass) {
        // Classes are matched exactly with equals, so subclasses of these screens are not placed
        // on the right. Keep this list in step with MainTabletView.getContainerForScreen, whose
        // list has FavoritesAndroidScreen instead of EmptyStubScreen.
        return screenClass.equals(EmptyStubScreen.class)
                || screenClass.equals(ScreenshotsAndroidScreen.class)
                || screenClass.equals(MaterialsAndroidScreen.class);
    }

    @Override
    public InfoCategoriesAndroidScreen getLeft() {
        return (InfoCategoriesAndroidScreen) super.getLeft();
    }

    @Override
    public Screen getRight() {
        return super.getRight();
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        // Only MaterialsArguments reach the category pane; any other argument type is kept by this
        // screen alone.
        if (arguments instanceof MaterialsArguments) {
            setArgumentsToLeft(arguments);
        }
    }
}
