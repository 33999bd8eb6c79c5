/*
 * Screen that hosts child screens and forwards its lifecycle to them. showed, hided and paused run
 * on the container first and then on each child from getChildScreens, in iteration order. Activity
 * results go only to the children that implement OnActivityResultListener. showScreen hands a
 * screen to the container view to be placed in its slot.
 */
package com.elberex.screens.android.screen.container;

import android.content.Intent;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.OnActivityResultListener;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Collection;

public abstract class ContainerScreen<ROUTER extends RouterWrapper, PRESENTER extends ContainerPresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>, VIEW extends ContainerView<PRESENTER>, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> extends Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS> implements OnActivityResultListener {

    public ContainerScreen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public void showed() {
        super.showed();
        for (Screen screen : getChildScreens()) {
            screen.showed();
        }
    }

    /**
     * Called on every lifecycle and result forward and by ContainerView while binding, so it must
     * return the current children each time.
     */
    public abstract Collection<Screen> getChildScreens();

    @Override
    public void hided() {
        super.hided();
        for (Screen screen : getChildScreens()) {
            screen.hided();
        }
    }

    @Override
    public void paused() {
        super.paused();
        for (Screen screen : getChildScreens()) {
            screen.paused();
        }
    }

    public void showScreen(Screen screen) {
        getView().initScreenView(screen);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Collection<Screen> childScreens = getChildScreens();
        for (Screen screen : childScreens) {
            // Children that do not implement the listener are skipped, and the container does
            // nothing else with the result.
            if (screen instanceof OnActivityResultListener) {
                ((OnActivityResultListener) screen).onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
}
