/*
 * Presenter of the conditions screen: once the view exists it loads the conditions for the rating
 * id from its arguments and shows progress while the request runs. It then displays the text or
 * one of two error notices. It also reports an analytics action when the screen is shown and goes
 * back through the router on close.
 */
package com.elberex.rating.screens.conditions;

import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.analytics.AnalyticManager;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import javax.inject.Inject;

public class ConditionsPresenter extends Presenter<RatingAndroidRouter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments> {

    private final Scheduler mainThread;
    private final AnalyticManager analyticTracker;

    @Inject
    public ConditionsPresenter(@MainThread Scheduler mainThread, AnalyticManager analyticTracker) {
        this.mainThread = mainThread;
        this.analyticTracker = analyticTracker;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        // The request runs on the io scheduler and its result arrives on the injected main-thread
        // scheduler, so every view call below happens on that thread.
        getInteractor().getConditions(getArguments().getRatingId())
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe(d -> {
                    addDisposable(d);
                    getView().fadeInProgress();
                })
                .doFinally(() -> getView().fadeOutProgress())
                .subscribe((res, error) -> {
                    // An IOException, such as a failed connection, shows the no-network notice;
                    // every other error shows the no-conditions notice.
                    if(error==null) getView().showConditions(res);
                    else if (error instanceof IOException) getView().showToastNoNetwork();
                    else getView().showToastNoConditions();
                });
    }

    /**
     * Sends the rules button action to analytics each time the screen is shown.
     */
    @Override
    public void showed() {
        analyticTracker.sendAction("achievements_main_rules_btn");
    }

    public void onCloseClick() {
        getRouter().back();
    }
}
