/*
 * Base module that owns a router and an Assembly. Screens are built by handing this module and a
 * screen class to the assembly, and Screen.bind later takes the router from the module. The
 * lifecycle hooks do nothing by default.
 */
package com.elberex.screens;

import com.elberex.modules.ModuleArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * A module of screens. It holds the router and the assembly
 * that is used to build its screens.
 */

public abstract class ScreenModule<ROUTER extends RouterWrapper, ARGS extends ModuleArguments> implements com.elberex.modules.Module {

    private final ROUTER router;

    private final Assembly assembly;

    private ARGS arguments;

    public ScreenModule(ROUTER router, Assembly assembly) {
        this.router = router;
        this.assembly = assembly;
    }

    public ROUTER getRouter() {
        return router;
    }

    public <P extends Presenter<ROUTER, V, I, A>, V extends AndroidView<P>, I extends Interactor, A extends ScreenArguments> Screen<ROUTER, P, V, I, A> assembleScreen(Class<? extends Screen<ROUTER, P, V, I, A>> screenClass){
        return assembly.assembleScreen(this, screenClass);
    }

    /**
     * Raw-typed variant of assembleScreen for callers without exact type parameters, so the
     * compiler checks no type arguments here.
     */
    public Screen assembleScreenUnsafe(Class<? extends Screen> screenClass){
        return assembly.assembleScreen(this, screenClass);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setArguments(ModuleArguments args) {
        // The cast is unchecked under erasure, so a mismatched type shows up only where the result
        // of getArguments is used.
        arguments = (ARGS) args;
    }

    public ARGS getArguments() {
        return arguments;
    }
}
