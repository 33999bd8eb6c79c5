/*
 * Base presenter that holds the router, view, interactor, arguments and screen of one screen, each
 * injected through a setter. The constructor sets none of them, so each getter returns null until
 * its setter runs. addDisposable passes the subscription to the owning screen, which must
 * therefore be set first. The lifecycle and result methods are empty hooks for subclasses to
 * override.
 */
package com.elberex.screens.types.base.presenter;

import com.elberex.screens.ResultScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.disposables.Disposable;

public class Presenter<ROUTER extends RouterWrapper, VIEW extends AndroidView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> {
    private ROUTER router;
    private INTERACTOR interactor;
    private VIEW view;
    private ARGUMENTS arguments;
    private Screen screen;

    public VIEW getView() {
        return view;
    }

    public void setView(VIEW view) {
        this.view = view;
    }

    public ROUTER getRouter() {
        return router;
    }

    public void back() {
        // Goes through the view rather than the router, so the view's own back handling decides
        // what happens.
        view.onBackPressed();
    }

    public void setRouter(ROUTER router) {
        this.router = router;
    }

    public INTERACTOR getInteractor() {
        return interactor;
    }

    public void setInteractor(INTERACTOR interactor) {
        this.interactor = interactor;
    }

    public ARGUMENTS getArguments() {
        return arguments;
    }

    public void setArguments(ARGUMENTS arguments) {
        this.arguments = arguments;
    }


    public void addDisposable(Disposable disposable) {
        getScreen().addDisposable(disposable);
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void setResultArguments(ResultScreenArguments resultArguments) {
    }

    public void showed() {

    }

    public void paused() {

    }

    public void hided() {

    }

    public void destroy() {

    }

    public void viewCreated() {

    }


}
