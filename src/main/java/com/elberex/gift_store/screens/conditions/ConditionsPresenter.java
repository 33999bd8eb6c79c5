/*
 * Loads the conditions once when the view is created and then shows either the text or a toast
 * that separates network failures from other errors. It also sends an analytics event on every
 * show and routes close clicks back. The request runs on the IO scheduler and delivers on the
 * injected main-thread scheduler, and its disposable is registered through addDisposable.
 */
package com.elberex.gift_store.screens.conditions;

import com.elberex.core.di.annotations.MainThread;
import com.elberex.gift_store.GiftStoreRouter;
import com.elberex.gift_store.services.GiftStoreAnalyticService;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import javax.inject.Inject;

public class ConditionsPresenter extends Presenter<GiftStoreRouter, ConditionsAndroidView, ConditionsInteractor, ScreenArguments> {

    private final Scheduler mainThread;
    private final GiftStoreAnalyticService analyticService;

    @Inject
    public ConditionsPresenter(@MainThread Scheduler mainThread, GiftStoreAnalyticService analyticService) {
        this.mainThread = mainThread;
        this.analyticService = analyticService;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        getInteractor().getConditions()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe(disposable -> {
                    addDisposable(disposable);
                    getView().fadeInProgress();
                })
                .doFinally(() -> getView().fadeOutProgress())
                .subscribe((conditions, error) -> {
                    if (error == null) {
                        getView().showConditions(conditions);
                    } else {
                        // An IOException means a connectivity failure and gets the no-network
                        // toast; any other error, such as a null payload, gets the conditions-load
                        // toast.
                        if (error instanceof IOException) {
                            getView().showToastNoNetwork();
                        } else {
                            getView().showToastNoConditions();
                        }
                    }
                });
    }

    @Override
    public void showed() {
        analyticService.sendConditionsOpenEvent();
    }

    public void onCloseClick() {
        getRouter().back();
    }
}
