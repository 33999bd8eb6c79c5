package com.elberex.screens.types.base.interactor;

import com.elberex.screens.Screen;

import io.reactivex.disposables.Disposable;

/**
 * Base of a screen's data side. The screen sets itself here when it binds its parts.
 */
public class Interactor {
    private Screen screen;

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /**
     * Disposables are owned by the screen, so they are cleared when it hides; setScreen must have
     * been called before this.
     */
    public void addDisposable(Disposable disposable) {
        getScreen().addDisposable(disposable);
    }
}
