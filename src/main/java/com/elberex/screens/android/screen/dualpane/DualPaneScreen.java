/*
 * Container screen with exactly two children, left and right, which the module assembles from
 * subclass-chosen classes during bind. A screen's pane is decided by exact class equality with
 * those classes, with left checked first. showScreen swaps the pane's view and then its reference,
 * while setScreen changes only the reference.
 */
package com.elberex.screens.android.screen.dualpane;

import com.elberex.modules.ModuleArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.container.ContainerScreen;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Arrays;
import java.util.Collection;

public abstract class DualPaneScreen<ROUTER extends RouterWrapper, PRESENTER extends DualPanePresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>, VIEW extends DualPaneView<PRESENTER>, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> extends ContainerScreen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS> {

    private Screen left;
    private Screen right;

    public DualPaneScreen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        super(presenter, view, interactor);
    }


    @Override
    public void bind(ScreenModule<ROUTER, ? extends ModuleArguments> module) {
        // super.bind must run first so that getModule() returns the module used to assemble both
        // panes.
        super.bind(module);
        left = getModule().assembleScreen(getLeftScreenClass());
        right = getModule().assembleScreen(getRightScreenClass());
    }

    @Override
    public Collection<Screen> getChildScreens() {
        // Returns the current panes; before bind both entries are null, so the children can be
        // used only after binding.
        return Arrays.asList(left, right);
    }

    protected abstract Class<? extends Screen> getLeftScreenClass();

    protected abstract Class<? extends Screen> getRightScreenClass();

    public boolean isScreenForLeftContainer(Class<? extends Screen> screen) {
        // Exact match, so a subclass of the left class is not a left screen; if both getters
        // return the same class, only the left check ever matches.
        return screen.equals(getLeftScreenClass());
    }

    public boolean isScreenForRightContainer(Class<? extends Screen> screen) {
        return screen.equals(getRightScreenClass());
    }

    public Screen getLeft() {
        return left;
    }

    public Screen getRight() {
        return right;
    }

    public void setArgumentsToLeft(ScreenArguments arguments) {
        left.setArguments(arguments);
    }

    public void setArgumentsToRight(ScreenArguments arguments) {
        right.setArguments(arguments);
    }

    @Override
    public void showScreen(Screen screen) {
        // The view swap runs first, while left and right still hold the outgoing screen, so
        // ContainerView can hide it; a class matching neither pane leaves both references
        // unchanged.
        super.showScreen(screen);
        if (isScreenForLeftContainer(screen.getClass())) {
            left = screen;
        } else if (isScreenForRightContainer(screen.getClass())) {
            right = screen;
        }
    }
    public void setScreen(Screen screen){
        if (isScreenForLeftContainer(screen.getClass())) {
            left = screen;
        } else if (isScreenForRightContainer(screen.getClass())) {
            right = screen;
        }
    }


}
