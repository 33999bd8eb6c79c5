/*
 * Joins the rewards presenter, view and interactor into one screen and defines the store key that
 * holds the count of new rewards.
 */
package com.elberex.rating.screens.rewards;

import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class RewardsAndroidScreen extends Screen<RatingAndroidRouter, RewardsPresenter, RewardsAndroidView, RewardsInteractor, RewardsArgument> {

    /**
     * This key is read and written by the interactor.
     */
    public static final String REWARDS_ITEM_NEW_COUNT = "rewards_item_new_count";

    @Inject
    public RewardsAndroidScreen(RewardsPresenter presenter, RewardsAndroidView view, RewardsInteractor interactor) {
        super(presenter, view, interactor);
    }
}
