/*
 * Drives a paged rating list. Each load asks the interactor for entries from offset with
 * currentLimit, runs on the io scheduler and returns on the main-thread scheduler to the view.
 * viewCreated, onRefresh, onSyncClick and each later showed() reload the whole window. Scrolling
 * to either end shifts offset by newUsersOffset and loads with updateTypeTop or updateTypeBottom.
 * The top and bottom loading flags are set by the scroll callbacks and cleared by each non-empty
 * result, so a second page request waits for the first to arrive. lastSelectedId carries the
 * highlighted user across reloads, and on tablets it also opens that user's detail pane.
 */
package com.elberex.rating.screens.main;

import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.analytics.RatingAnalyticService;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.rating.data.beans.Rating;
import com.elberex.rating.screens.detalization.DetalizationPresenter;
import com.elberex.rating.screens.main.holders.RatingItem;
import com.elberex.rating.services.dtos.Meta;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.list.ListPresenter;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class RatingMainPresenter extends ListPresenter<RatingAndroidRouter, RatingMainAndroidView, RatingMainInteractor, ScreenArguments> {
    /**
     * Passed to view.setUpRating to tell which kind of load produced the items: a page above, a
     * page below, or a full reload.
     */
    public static final int updateTypeTop = 0;
    public static final int updateTypeBottom = 1;
    public static final int updateTypeRefresh = 2;

    private final RatingAnalyticService analyticService;

    private final Scheduler mainThread;
    private final boolean isTablet;
    /**
     * Step by which scroll paging moves offset away from the edge item's order.
     */
    private final int newUsersOffset = 21;
    /**
     * Page size used once the first response has arrived or a refresh has run.
     */
    private final int limit = 41;
    /**
     * Set by viewCreated and onSyncClick and cleared by onRefresh. It is also cleared after the
     * first scroll to the selected user, so only one load per request scrolls.
     */
    private boolean isNeedScrollToUser;

    @Inject
    public RatingMainPresenter(@MainThread final Scheduler mainThread, final RatingAnalyticService analyticService, @IsTablet final boolean isTablet) {
        this.mainThread = mainThread;
        this.analyticService = analyticService;
        this.isTablet = isTablet;
    }

    /**
     * Total count from the last response's meta. A value of 0 makes sync show the progress
     * indicator, and onSyncClick resets it to 0 to force that.
     */
    private int total = 0;
    private Integer lastSelectedId = null;


    /**
     * Start argument for the next getRating call; null is passed through unchanged.
     */
    private Integer offset = null;
    /**
     * Last offset chosen by scroll paging. While it is null, refresh and sync drop offset back to
     * null instead of recentring on the stored user order.
     */
    private Integer currentOffset = null;


    /**
     * The first showed() skips reloading because viewCreated already started a load.
     */
    private boolean isFirstShow = true;
    /**
     * Null until the first non-empty response or a refresh sets it to limit.
     */
    private Integer currentLimit = null;

    @Override
    public void showed() {
        analyticService.sendRatingModuleOpenEvent();
        if (isFirstShow) {
            isFirstShow = false;
        } else {
            onSyncClick();
        }
    }

    public void onConditionsClick() {
        if (getInteractor().isOnline()) {
            analyticService.sendRatingConditionsOpenEvent();
            getRouter().startConditionsScreen(getInteractor().getRatingId());
        } else {
            getView().showToastNetworkError();
        }
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        // Keeps a selection made earlier and falls back to the current user only when nothing is
        // selected.
        if (lastSelectedId == null) {
            lastSelectedId = getInteractor().getCurrentUserId();
        }
        isNeedScrollToUser = true;
        sync(updateTypeRefresh);
    }

    @Override
    public void onRefresh() {
        isNeedScrollToUser = false;
        if (currentOffset == null) {
            offset = null;
        } else {
            // Recentres on the order stored by the detail screen, so order 50 gives offset 30,
            // twenty places above it. When no order is stored, offset keeps its previous value.
            if (DetalizationPresenter.Companion.getUserOrder() != null)
                offset = DetalizationPresenter.Companion.getUserOrder() - 20;
        }
        currentLimit = limit;
        sync(updateTypeRefresh);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clears the shared stored order so a later list does not recentre on it.
        DetalizationPresenter.Companion.setUserOrder(null);
    }

    /**
     * Like onRefresh, but scrolls to the selected user and resets total so the progress indicator
     * shows. Without prior scroll paging it also resets currentLimit to null.
     */
    public void onSyncClick() {
        isNeedScrollToUser = true;
        if (currentOffset == null) {
            offset = null;
            currentLimit = null;
        } else {
            if (DetalizationPresenter.Companion.getUserOrder() != null)
                offset = DetalizationPresenter.Companion.getUserOrder() - 20;
            currentLimit = limit;
        }

        if (lastSelectedId == null)
            lastSelectedId = getInteractor().getCurrentUserId();
        total = 0;
        sync(updateTypeRefresh);
    }

    private void sync(final int updateType) {
        if (getInteractor().isOnline()) {
            // Progress is shown only when nothing is loaded yet, so paging loads leave the list
            // visible.
            final boolean isShowProgressBar = total == 0;
            getInteractor().getRating(offset, currentLimit)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(mainThread)
                    .doOnSubscribe(disposable -> {
                        if (isShowProgressBar) getView().fadeInProgress();
                    })
                    .doFinally(() -> {
                        if (isShowProgressBar) getView().fadeOutProgress();
                    })
                    .subscribe(dataset -> {
                        if (!dataset.right.isEmpty()) {
                            final List<RatingItem> ratings = new ArrayList<>();
                            for (Rating r : dataset.right) ratings.add(RatingItem.rating(r));
                            final Meta meta = dataset.left;
                            total = meta.getTotalCount();
                            // After any non-empty load, every later request uses the fixed page
                            // size.
                            currentLimit = limit;

                            isTopLoading = isBottomLoading = false;
                            final Rating topRating = dataset.right.get(0);
                            // The bottom is final when the last item's order equals the total
                            // count, for example 100 of 100. The top is final when the first
                            // item's order is 1.
                            isBottomLastPage = dataset.right.get(ratings.size() - 1).getOrder() == meta.getTotalCount();
                            isTopLastPage = topRating.getOrder() == 1;

                            if (!isTablet) getView().showConditions();
                            getView().setUpRating(ratings, updateType);

                            // Takes the first item whose user matches lastSelectedId and stops
                            // there.
                            boolean isCurrentFound = false;
                            for (int i = 0; i < ratings.size(); i++) {
                                RatingItem ratingItem = ratings.get(i);
                                if (ratingItem.isRating()) {
                                    Rating r = ratingItem.getRating();
                                    if (lastSelectedId == r.getUserId()) {
                                        ratingItem.setSelected(true);
                                        // Scrolls only while a scroll is still pending and the
                                        // user id is positive.
                                        if (isNeedScrollToUser && r.getUserId() > 0) {
                                            getView().scrollToPosition(r.getUserId());
                                            isNeedScrollToUser = false;
                                        }
                                        isCurrentFound = true;
                                        // A tablet opens the detail pane for the match, while a
                                        // phone only highlights the row.
                                        if (isTablet) {
                                            onDetalizationClick(r.getRatingId(), r.getUserId());
                                        } else {
                                            getView().selectUser(r.getUserId());
                                        }
                                        break;
                                    }
                                }
                            }

                            // On a tablet full reload where the selected user is not on the page,
                            // the router opens the detail screen with -1.
                            if (isTablet && !isCurrentFound && updateType == updateTypeRefresh)
                                getRouter().startDetalizationScreen(-1);

                            // A loading row is added at each edge that is not yet the last page.
                            if (!isBottomLastPage) getView().showBottomLoading();
                            if (!isTopLastPage) getView().showTopLoading();
                        } else {
                            getView().hideConditions();
                            getView().setUpRating(Collections.emptyList(), updateType);
                        }
                    }, throwable -> {
                        // A failed load clears the list as a full reload and hides the conditions.
                        getView().showToastErrorLoading();
                        getView().setUpRating(Collections.emptyList(), updateTypeRefresh);
                        getView().hideConditions();
                    });
        } else {
            // When offline, sync shows the network toast and clears the list the same way as a
            // failure.
            getView().showToastNetworkError();
            getView().setUpRating(Collections.emptyList(), updateTypeRefresh);
            getView().hideConditions();
        }
    }

    /**
     * Records the selection and sends either the personal or the colleague analytics event. On a
     * tablet it highlights the row. The detail screen opens only when online.
     */
    public void onDetalizationClick(int id, int userId) {
        lastSelectedId = userId;
        if (userId == getInteractor().getCurrentUserId())
            analyticService.sendPersonalDetailsOpenEvent();
        else
            analyticService.sendColleagueDetailsOpenEvent();
        if (isTablet) {
            lastSelectedId = userId;
            getView().selectUser(lastSelectedId);
        }
        if (getInteractor().isOnline()) {
            getRouter().startDetalizationScreen(userId);
        } else {
            getView().showToastNetworkError();
        }
    }

    private boolean isTopLoading = true;
    private boolean isTopLastPage = false;

    public void onScrolledToTop(final Rating rating) {
        // This guard allows one top load at a time and none once order 1 is shown.
        if (!isTopLoading && !isTopLastPage) {
            isTopLoading = true;
            // For example, a top item with order 30 gives offset 9.
            offset = rating.getOrder() - newUsersOffset;
            currentOffset = offset;
            sync(updateTypeTop);
        }
    }

    private boolean isBottomLoading = false;
    private boolean isBottomLastPage = false;

    public void onScrolledToBottom(final Rating rating) {
        if (!isBottomLoading && !isBottomLastPage) {
            isBottomLoading = true;
            // Starts from the last item's order. When more than newUsersOffset entries remain
            // below, it steps back 21. For example, order 60 with total 200 gives 39, while with
            // total 70 (81 is not below 70) it stays 60.
            offset = rating.getOrder();
            currentOffset = offset;
            if (offset + newUsersOffset < total) {
                offset -= newUsersOffset;
                currentOffset = offset;
            }
            sync(updateTypeBottom);
        }
    }
}
