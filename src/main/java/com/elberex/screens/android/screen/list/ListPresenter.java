/*
 * Presenter base for list screens that forwards single-item and full refresh requests to its
 * AndroidListView.
 */
package com.elberex.screens.android.screen.list;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

public class ListPresenter<ROUTER extends RouterWrapper, VIEW extends AndroidListView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {
    protected void refreshItem(int position) {
        getView().refreshItem(position);
    }

    protected void refreshAll() {
        getView().refreshAll();
    }

    /**
     * Empty by default; AndroidListView calls it after a swipe when no custom refresh listener is
     * set, so subclasses override it to reload.
     */
    public void onRefresh() {

    }
}
