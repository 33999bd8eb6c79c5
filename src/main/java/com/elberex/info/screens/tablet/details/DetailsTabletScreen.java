/*
 * Tablet details screen that shows two panes side by side, with the materials list on the left and
 * the details of one material on the right. Arguments given to it are passed on unchanged to both
 * panes. Once the screen is shown, it links the left list's empty state to its own view.
 */
package com.elberex.info.screens.tablet.details;

import com.elberex.info.InfoAndroidRouter;
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen;
import com.elberex.info.screens.materials.MaterialsAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class DetailsTabletScreen extends DualPaneScreen<InfoAndroidRouter,
        DetailsTabletPresenter, DetailsTabletView, Interactor, ScreenArguments> {

    @Inject
    public DetailsTabletScreen(DetailsTabletPresenter presenter, DetailsTabletView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public void showed() {
        super.showed();
        // Registers this screen's own view as the empty listener of the left materials view, so
        // the tablet layout hears when that list reports empty.
        getLeft().getView().setOnEmptyListener(getView());
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        setArgumentsToLeft(arguments);
        setArgumentsToRight(arguments);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return MaterialsAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return InfoMaterialDetailsAndroidScreen.class;
    }

    @Override
    public MaterialsAndroidScreen getLeft() {
        return (MaterialsAndroidScreen) super.getLeft();
    }

    @Override
    public InfoMaterialDetailsAndroidScreen getRight() {
        return (InfoMaterialDetailsAndroidScreen) super.getRight();
    }
}
