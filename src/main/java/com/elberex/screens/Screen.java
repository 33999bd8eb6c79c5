/*
 * Base for a screen that joins a presenter, view and interactor, all injected through the
 * constructor, and drives them through a lifecycle state machine. bind must run first: it sets the
 * state to created and wires router, view, presenter and interactor to each other and to the
 * screen. showed, paused, hided and destroy each check the current state and silently ignore calls
 * made out of order, then notify the presenter, the view and the registered listeners.
 * Subscriptions added through addDisposable are cleared when the screen hides or is destroyed.
 */
package com.elberex.screens;

import com.elberex.modules.ModuleArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import javax.inject.Inject;

public abstract class Screen<ROUTER extends RouterWrapper, PRESENTER extends Presenter<? super ROUTER, ? super VIEW, INTERACTOR, ARGUMENTS>, VIEW extends AndroidView<PRESENTER>, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>{

    public enum ScreenState{
        STATE_CREATED,
        STATE_SHOWED,
        STATE_PAUSED,
        STATE_HIDED,
        STATE_DESTROYED;
    }

    /**
     * Null until bind runs, so every lifecycle method called before bind returns without effect.
     */
    private ScreenState state;

    private ScreenModule<ROUTER,? extends ModuleArguments> module;
    private CompositeDisposable disposable;

    private boolean isConstructed;

    private ArrayList<LifecycleListener> lifecycles = new ArrayList<>();

    protected PRESENTER presenter;

    protected VIEW view;

    protected ARGUMENTS arguments;

    protected INTERACTOR interactor;

    @Inject
    public Screen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        this.presenter = presenter;
        this.view = view;
        this.interactor = interactor;
    }

    public ScreenState getState() {
        return state;
    }

    public void showed(){
        // Only created or hided may move to showed; for example, a second showed in a row does
        // nothing because the state is already showed.
        if(state!=ScreenState.STATE_CREATED&&state!=ScreenState.STATE_HIDED){
            return;
        }
        state = ScreenState.STATE_SHOWED;
        // Created here only if addDisposable has not already made one; clearing in hided keeps the
        // same container for reuse.
        if(disposable==null) {
            disposable = new CompositeDisposable();
        }
        presenter.showed();
        view.showed();
        for(LifecycleListener listener: lifecycles){
            listener.onShowed();
        }
    }

    public void paused(){
        if(state!=ScreenState.STATE_SHOWED){
            return;
        }
        state = ScreenState.STATE_PAUSED;
        presenter.paused();
        view.paused();
        for(LifecycleListener listener: lifecycles){
            listener.onPaused();
        }
    }

    public void hided(){
        if(state!=ScreenState.STATE_PAUSED){
            return;
        }
        state = ScreenState.STATE_HIDED;
        presenter.hided();
        view.hided();
        for(LifecycleListener listener: lifecycles){
            listener.onHided();
        }
        // clear disposes the added subscriptions but leaves the container open, so the next showed
        // can add to it again.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.clear();
        }
    }

    public void destroy(){
        // Destruction is allowed only from created or hided, so a showing screen must first be
        // paused and then hided.
        if(state!=ScreenState.STATE_CREATED&&state!=ScreenState.STATE_HIDED){
            return;
        }
        presenter.destroy();
        view.destroy();
        state = ScreenState.STATE_DESTROYED;
        for(LifecycleListener listener: lifecycles){
            listener.onDestroy();
        }
        // Listeners are dropped after this last notification, so none receive further callbacks.
        lifecycles.clear();
        if(disposable!=null){
            disposable.clear();
        }
    }

    public void addDisposable(Disposable disposable){
        if(this.disposable==null){
            this.disposable = new CompositeDisposable();
        }
        this.disposable.add(disposable);
    }

    /**
     * Set arguments to presenter.
     * @see Presenter
     */
    public void setArguments(ARGUMENTS arguments) {
        this.arguments = arguments;
        presenter.setArguments(arguments);
    }

    public void setResultArguments(ResultScreenArguments arguments) { presenter.setResultArguments(arguments);}

    public ScreenModule getModule() {
        return module;
    }

    /**
     * Also resets the state to created, so binding again restarts the lifecycle from the
     * beginning.
     */
    public void bind(ScreenModule<ROUTER,? extends ModuleArguments> module){
        this.state = ScreenState.STATE_CREATED;
        this.module = module;

        presenter.setRouter(module.getRouter());

        presenter.setView(view);
        presenter.setScreen(this);

        view.setPresenter(presenter);
        view.setScreen(this);

        presenter.setInteractor(interactor);
        interactor.setScreen(this);
    }

    public boolean isConstructed(){
        return isConstructed;
    }

    /**
     * Passes the stored arguments to the presenter again; they are null if setArguments was never
     * called.
     */
    public void construct(){

        presenter.setArguments(arguments);

        isConstructed = true;
    }

    public void addLifecycleListener(LifecycleListener listener){
        lifecycles.add(listener);
    }

    public void removeLifecycleListener(LifecycleListener listener){
        lifecycles.remove(listener);
    }

    public VIEW getView() {
        return view;
    }

    public PRESENTER getPresenter() {
        return presenter;
    }

    public INTERACTOR getInteractor() {
        return interactor;
    }

    /**
     * Returns true unconditionally; subclasses can override it.
     */
    public boolean canGoBack() {
        return true;
    }

    /**
     * Every callback defaults to a no-op, and Screen itself never fires onCreate.
     */
    public interface LifecycleListener{
        default void onCreate(){}
        default void onShowed(){}
        default void onPaused(){}
        default void onHided(){}
        default void onDestroy(){}
    }
}
