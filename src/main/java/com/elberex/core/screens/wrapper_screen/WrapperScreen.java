/*
 * Base screen that hosts two child screens: a main one chosen by the subclass and an empty-state
 * one, which is EmptySupportScreen by default. bind assembles both through the screen module. When
 * the main presenter supports it, bind also routes that presenter's empty and title events to this
 * screen's view. Arguments and the showed, paused and hided calls are passed on to the children,
 * so bind has to run before those calls.
 */
package com.elberex.core.screens.wrapper_screen;

import com.elberex.core.screens.empty_support.EmptySupportScreen;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

abstract public class WrapperScreen extends Screen<RouterWrapper, WrapperPresenter,
        WrapperAndroidView, Interactor,  ScreenArguments> {

    /**
     * Both children are assembled in bind and are null until then.
     */
    Screen<?, ?, ?, ?, ?> mainScreen;
    Screen<?, ?, ?, ?, ?> emptyScreen;

    @Inject
    public WrapperScreen(WrapperPresenter presenter, WrapperAndroidView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    public boolean isCustomToolbar() {
        return false;
    }

    public int getLayoutId() {
        return -1;
    }

    @Override
    public void bind(ScreenModule<RouterWrapper, ? extends ModuleArguments> module) {
        super.bind(module);
        // Both children come from the module this screen was bound to, so super.bind must run
        // first for getModule to return it.
        mainScreen = getModule().assembleScreen(getChildMainScreen());
        emptyScreen = getModule().assembleScreen(getChildEmptyScreen());
        // Only a presenter that implements ChildWrapperEmptyInterface gets the listener; any other
        // never signals an empty state or title to this wrapper.
        if(mainScreen.getPresenter() instanceof ChildWrapperEmptyInterface){
            ((ChildWrapperEmptyInterface) mainScreen.getPresenter()).setEmptyListener(new
                    EmptyWrapperListener() {
                @Override
                public void onEmpty() {
                    getView().onEmpty();
                }

                @Override
                public void setTitleView(String title) {
                    getView().setTitleView(title);
                }
            });
        }
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        // Before bind there is no main child, and arguments set then stay on this screen only;
        // bind does not pass them down later.
        if(mainScreen != null){
            ((Screen) mainScreen).setArguments(arguments);
        }
    }

    public abstract Class<? extends Screen> getChildMainScreen();

    public Class<? extends Screen> getChildEmptyScreen(){
        return EmptySupportScreen.class;
    }

    public Collection<? extends Screen<?, ?, ?, ?, ?>> getChildScreens() {
        // The main child comes first, then the empty child, and the lifecycle loops visit them in
        // that order.
        return Arrays.asList(mainScreen, emptyScreen);
    }

    @Override
    public void showed() {
        // This screen handles each lifecycle call before its children do.
        super.showed();
        for (Screen screen : getChildScreens()){
            screen.showed();
        }
    }

    @Override
    public void paused() {
        super.paused();
        for (Screen screen : getChildScreens()){
            screen.paused();
        }
    }

    @Override
    public void hided() {
        super.hided();
        for (Screen screen : getChildScreens()){
            screen.hided();
        }
    }
}
