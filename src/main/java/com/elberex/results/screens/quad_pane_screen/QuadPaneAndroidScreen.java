/*
 * Builds a container screen of four child screens whose classes subclasses supply through four
 * abstract hooks. bind assembles one child per hook from the module, setArguments passes the same
 * arguments to all four, and showScreen replaces the stored child in whichever slot matches the
 * shown screen's class. QuadPaneAndroidView uses the same isScreenFor methods to pick a pane, so
 * the screen and the view share one class-to-slot mapping.
 */
package com.elberex.results.screens.quad_pane_screen;

import com.elberex.modules.ModuleArguments;
import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.container.ContainerScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Arrays;
import java.util.Collection;

public abstract class QuadPaneAndroidScreen extends ContainerScreen<ResultsAndroidRouter, QuadPanePresenter, QuadPaneAndroidView, Interactor, ScreenArguments>{

    /**
     * The four child fields are null until bind assigns them.
     */
    protected Screen firstScreen;
    protected Screen secondScreen;
    protected Screen thirdScreen;
    protected Screen fourthScreen;

    public QuadPaneAndroidScreen(QuadPanePresenter presenter, QuadPaneAndroidView view,
                                 Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        // bind must have run first, since all four children are dereferenced here.
        firstScreen.setArguments(arguments);
        secondScreen.setArguments(arguments);
        thirdScreen.setArguments(arguments);
        fourthScreen.setArguments(arguments);
    }

    @Override
    public void bind(ScreenModule<ResultsAndroidRouter, ? extends ModuleArguments> module) {
        super.bind(module);
        // Children are assembled through getModule() only after super.bind(module) has run.
        firstScreen = getModule().assembleScreen(getFirstScreenClass());
        secondScreen = getModule().assembleScreen(getSecondScreenClass());
        thirdScreen = getModule().assembleScreen(getThirdScreenClass());
        fourthScreen = getModule().assembleScreen(getFourScreenClass());
    }

    @Override
    public void showScreen(Screen screen) {
        super.showScreen(screen);
        // Slots are tested from first to fourth, and only the first match is replaced. A screen
        // whose class matches no hook still goes to the base showScreen but is not stored.
        if (isScreenForFirstContainer(screen.getClass())) {
            firstScreen = screen;
        } else if (isScreenForSecondContainer(screen.getClass())) {
            secondScreen = screen;
        }else if (isScreenForThirdContainer(screen.getClass())) {
            thirdScreen = screen;
        }else if (isScreenForFourContainer(screen.getClass())) {
            fourthScreen = screen;
        }
    }

    @Override
    public Collection<Screen> getChildScreens() {
        // Returns a fixed-size four-element list in slot order, read from the fields at call time.
        return Arrays.asList(firstScreen, secondScreen,thirdScreen,fourthScreen);
    }

    protected abstract Class<? extends Screen> getFirstScreenClass();

    protected abstract Class<? extends Screen> getSecondScreenClass();

    protected abstract Class<? extends Screen> getThirdScreenClass();

    protected abstract Class<? extends Screen> getFourScreenClass();

    public boolean isScreenForFirstContainer(Class<? extends Screen> screenClass) {
        return getFirstScreenClass().equals(screenClass);
    }

    public boolean isScreenForSecondContainer(Class<? extends Screen> screenClass) {
        return getSecondScreenClass().equals(screenClass);
    }

    public boolean isScreenForThirdContainer(Class<? extends Screen> screenClass) {
        return getThirdScreenClass().equals(screenClass);
    }

    public boolean isScreenForFourContainer(Class<? extends Screen> screenClass) {
        return getFourScreenClass().equals(screenClass);
    }
}
