/*
 * Controls the rewards screen. It loads rewards when the screen is shown, on refresh and on the
 * sync menu item, and it handles taps on single rewards. The argument picks the source: the
 * current user's rewards with tabs shown, or another user's rewards by id with tabs hidden.
 * Loading runs on the io scheduler, results are delivered on the main thread, and the progress
 * indicator covers the whole request. Each subscription is registered with addDisposable.
 */
package com.elberex.rating.screens.rewards;

import com.elberex.core.data.Reward;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener;
import com.elberex.core.services.analytics.AnalyticManager;
import com.elberex.core.view.results_widget.RewardDataComponent;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.android.screen.list.ListPresenter;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import javax.inject.Inject;

public class RewardsPresenter extends ListPresenter<RatingAndroidRouter, RewardsAndroidView, RewardsInteractor, RewardsArgument> implements OnRewardClickListener {

    private final Scheduler mainThread;
    private final AnalyticManager tracker;

    @Inject
    public RewardsPresenter(@MainThread Scheduler mainThread, AnalyticManager tracker) {
        this.mainThread = mainThread;
        this.tracker = tracker;
    }

    @Override
    public void showed() {
        sync();
    }

    public void onRatingTabClick() {
        getRouter().handleArguments(null);
    }

    public void onSyncClick() {
        sync();
    }

    /**
     * Reports whether an obtained or an available badge was opened. A new reward is reported once,
     * marked not new locally and its cell at position redrawn, so the new mark is gone before the
     * details screen opens.
     */
    @Override
    public void onRewardItemClick(int position, Reward reward) {
        if (reward.isAwarded()) {
            tracker.sendAction("rating_obtained_badge_details_btn");
        } else {
            tracker.sendAction("rating_available_badge_details_btn");
        }

        if (reward.isNew()) {
            getInteractor().sendRewardIsNew(Collections.singletonList(reward));
            reward.setNew(false);
            getView().updateItem(position);
        }

        getRouter().startRewardDetailsScreen(reward, true, 0, null);
    }

    @Override
    public void onRefresh() {
        sync();
    }

    private void sync() {
        Single<RewardDataComponent> single;
        // The argument is checked again on every sync, so the tabs always match it.
        if (!getArguments().forCurrentUser()) {
            getView().hideTabs();
            single = getInteractor().getRewards(getArguments().userId);
        } else {
            getView().showTabs();
            single = getInteractor().getRewards();
        }
        addDisposable(single.subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe(disposable -> getView().fadeInProgress())
                .doFinally(() -> getView().fadeOutProgress())
                .subscribe((it, throwable) -> {
                    // Success shows the loaded badges; on failure the list is emptied, the current
                    // user's new count is reset, and a network error is shown.
                    if (it != null) {
                        getView().setRewards(it.getBadgesData());
                    } else if (throwable != null) {
                        // Only the current user's new count is stored, so it is reset only in that
                        // case.
                        if (getArguments().forCurrentUser()) {
                            getInteractor().clearRewardsIsNewCount();
                        }
                        getView().setRewards(Collections.emptyList());
                        getView().showToastNetworkError();
                    }
                }));
    }
}
